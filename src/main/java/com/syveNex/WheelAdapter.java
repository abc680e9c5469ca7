package com.syveNex;

/**
 * Numeric Wheel adapter.
 * 滚轮适配器
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * 获取条目的个数
	 * @return the count of wheel items 滚轮条目个数
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 按索引获取条目
	 * @param index the item index 
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length. It is used to determine the wheel width.
	 * 获取条目的最大长度。它被用于确定滚轮宽度
	 * If -1 is returned there will be used the default wheel width.
     * 如果返回的是-1将使用默认的宽度
	 * 
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();
}
