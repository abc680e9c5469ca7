// Stand-in for the Baidu location SDK class BDLocation: one location fix; the stand-in's fix comes from
// Java system properties (see fromSettings), as there is no device to ask.
package com.baidu.location;

public class BDLocation {
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String addrStr;
	private final int locType;

	public BDLocation(double latitude, double longitude, String province, String city, String addrStr, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.addrStr = addrStr;
		this.locType = locType;
	}

	/**
	 * The configured position: system properties lychee.location.latitude, .longitude, .province, .city and
	 * .address, defaulting to People's Square, Shanghai.
	 */
	public static BDLocation fromSettings() {
		return new BDLocation(Double.parseDouble(System.getProperty("lychee.location.latitude", "31.2304")),
				Double.parseDouble(System.getProperty("lychee.location.longitude", "121.4737")),
				System.getProperty("lychee.location.province", "上海市"),
				System.getProperty("lychee.location.city", "上海市"),
				System.getProperty("lychee.location.address", "上海市黄浦区人民大道"), TypeNetWorkLocation);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public int getLocType() {
		return locType;
	}

	// A fixed position has no accuracy estimate, heading, speed or satellites: all 0.
	public float getRadius() {
		return 0f;
	}

	public float getDirection() {
		return 0f;
	}

	/** Older spelling of getDirection. */
	public float getDerect() {
		return getDirection();
	}

	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}
}
