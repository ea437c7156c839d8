/*
 * Read-only store record: names, contact values, coordinates and a nested DetailAddress. With no
 * setters, values arrive only through deserialization or reflection.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 顺丰网点
 */
public class Stores implements Serializable {
	private static final long serialVersionUID = 2787696943L;
	private String store_id;
	private String store_name;
	private String store_time;
	private String store_imageUrl;
	private String phone;
	private String virtualAddr;
	/**
	 * Coordinates are kept as text. They must be parsed, for example with Double.parseDouble,
	 * before any distance math, and that parse throws on null or non-numeric text.
	 */
	private String latitude;
	private String longitude;
	private DetailAddress detailAddress;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_time() {
		return store_time;
	}

	public String getStore_imageUrl() {
		return store_imageUrl;
	}

	public String getPhone() {
		return phone;
	}

	public String getVirtualAddr() {
		return virtualAddr;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public DetailAddress getDetailAddress() {
		return detailAddress;
	}

	/**
	 * 网点地址
	 */
	public static class DetailAddress implements Serializable {
		/**
		 * DetailAddress is itself Serializable because it is a field of Stores. Writing a Stores
		 * that holds a non-serializable address would throw NotSerializableException.
		 */
		private static final long serialVersionUID = 2907620866L;
		private String provinceid;
		private String provincename;
		private String cityid;
		private String cityname;
		private String countyid;
		private String countyname;
		private String address;

		public String getProvinceid() {
			return provinceid;
		}

		public String getProvincename() {
			return provincename;
		}

		public String getCityid() {
			return cityid;
		}

		public String getCityname() {
			return cityname;
		}

		public String getCountyid() {
			return countyid;
		}

		public String getCountyname() {
			return countyname;
		}

		public String getAddress() {
			return address;
		}
	}
}
