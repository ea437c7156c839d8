/*
 * Holds an address as province, city and district ids and names, a street address, a pickup store
 * and a virtual address, with setters for the area and street parts.
 */
package com.sf.sfshare.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 地址详情：省、市、区的编号和名称，详细地址，以及自取网点
 */
public class DetailAddressBean implements Serializable {
	private static final long serialVersionUID = 2081925436719021548L;
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String districtId;
	private String districtName;
	private String address;
	private String storeId;
	private String storeName;
	/**
	 * Read-only here, like the store fields; it plays no part in isEmpty.
	 */
	private String virtualAddr;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getVirtualAddr() {
		return virtualAddr;
	}

	/**
	 * 定位所在的城市名
	 */
	public String getPositionCityName() {
		// Returns the same value as getCityName.
		return cityName;
	}

	/**
	 * 详细地址（不含省、市、区，调用处自己加上）
	 */
	public String getDetialAddr() {
		return address;
	}

	/**
	 * 省、市、区和详细地址都没有时为空地址
	 */
	public boolean isEmpty() {
		// Only the three ids and the address are tested: an object with just a store or just names
		// set still counts as empty.
		return TextUtils.isEmpty(provinceId) && TextUtils.isEmpty(cityId)
				&& TextUtils.isEmpty(districtId) && TextUtils.isEmpty(address);
	}

	/**
	 * Clears only the city; the district stays, so call clearDistrict as well to drop both levels.
	 */
	public void clearCity() {
		cityId = null;
		cityName = null;
	}

	public void clearDistrict() {
		districtId = null;
		districtName = null;
	}
}
