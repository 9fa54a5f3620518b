/*
 * Pairs one MenuCategory with its list of Menu entries.
 */
package calneno.qr;

import java.util.ArrayList;

public class ListMenuData {
	private MenuCategory menuCategory;
	private ArrayList<Menu> listMenus = new ArrayList<Menu>();

	public ListMenuData(MenuCategory _menuCategory, ArrayList<Menu> _listMenus) {
		super();
		this.menuCategory = _menuCategory;
		// Stores the caller's list itself, so later additions through addMenu appear in that same
		// list.
		this.listMenus = _listMenus;
	}

	public ListMenuData() {
		super();
	}

	public MenuCategory getMenuCategory() {
		return menuCategory;
	}

	public void setMenuCategory(MenuCategory _menuCategory) {
		this.menuCategory = _menuCategory;
	}

	public ArrayList<Menu> getListMenus() {
		return listMenus;
	}

	public void setListMenus(ArrayList<Menu> _listMenus) {
		this.listMenus = _listMenus;
	}
	
	public boolean addMenu(Menu menu){
		// Null menus are rejected, and the rejection is reported by returning false.
		if (menu != null){
			this.listMenus.add(menu);
			return true;
		}
		return false;
	}
}
