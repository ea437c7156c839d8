/*
 * Geocoding result nested as result, then addressComponent, then province, city, district, street
 * and street number. Any level can be null, so callers must check getResult() and
 * getAddressComponent() before reading the fields.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 定位得到的地址（省、市、区、街道）
 */
public class PositionBean extends ResultData {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private AddressComponent addressComponent;

		public AddressComponent getAddressComponent() {
			return addressComponent;
		}

		public static class AddressComponent {
			private String province;
			private String city;
			private String district;
			private String street;
			private String street_number;

			public String getProvince() {
				return province;
			}

			public String getCity() {
				return city;
			}

			public String getDistrict() {
				return district;
			}

			public String getStreet() {
				return street;
			}

			public String getStreet_number() {
				return street_number;
			}
		}
	}
}
