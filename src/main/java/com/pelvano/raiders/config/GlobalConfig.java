/*
 * Maps numeric prize-order status codes to their display labels. Only codes 2 to 5 are present, so
 * any other code looks up null.
 */
package com.pelvano.raiders.config;

import java.util.HashMap;
import java.util.Map;

public class GlobalConfig {
	/**
	 * 中奖订单状态
	 */
	public static Map<Integer, String> goOrderStatusMap = new HashMap<Integer, String>();

	static {
		goOrderStatusMap.put(2, "待填写地址");
		goOrderStatusMap.put(3, "待发货");
		goOrderStatusMap.put(4, "待收货");
		goOrderStatusMap.put(5, "已完成");
	}
}
