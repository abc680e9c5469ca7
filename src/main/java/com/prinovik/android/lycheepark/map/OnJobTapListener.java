package com.prinovik.android.lycheepark.map;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图上岗位标注的点击回调，由 MyTapOverLay 转发。
 * 返回 true 表示已处理点击，false 交给覆盖物默认处理。
 */
public interface OnJobTapListener {

	/**
	 * 点击地图上的某一点
	 */
	boolean onTap(GeoPoint point, MapView mapView);

	/**
	 * 点击第 index 个标注
	 */
	boolean onTap(int index);
}
