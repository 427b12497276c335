/*
 * Holds the HeadNav list under the field name appMenus.
 */
package com.torleren.weijifen.home.entity;

import java.util.List;

public class AppMenus {

	public List<HeadNav> appMenus;
	
}
