/*
 * Gives every screen the same three DAO implementations through one lazily created helper. The
 * DAOs are built together with it and live as long as the process.
 */
package com.pelvano.raiders.dao;

import com.pelvano.raiders.dao.impl.GoGoodsDaoImpl;
import com.pelvano.raiders.dao.impl.ManagerDaoImpl;
import com.pelvano.raiders.dao.impl.UserAppDaoImpl;

/**
 * 
 * 主要功能：各接口实现类的统一入口
 * 
 *
 */
public class CollectionHelper {
	private static CollectionHelper instance;
	private ManagerDao managerDao = new ManagerDaoImpl();
	private GoGoodsDao goGoodsDao = new GoGoodsDaoImpl();
	private UserAppDao userAppDao = new UserAppDaoImpl();

	/**
	 * synchronized, so two threads calling this at the same time cannot create two helpers.
	 */
	public static synchronized CollectionHelper getInstance() {
		if (instance == null) {
			instance = new CollectionHelper();
		}
		return instance;
	}

	public ManagerDao getManagerDao() {
		return managerDao;
	}

	public GoGoodsDao getGoGoodsDao() {
		return goGoodsDao;
	}

	public UserAppDao getUserAppDao() {
		return userAppDao;
	}
}
