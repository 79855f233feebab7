package unnamed;

// 菜单项
public final class MenuEntry{

	/**
	 * 排位
	 */
	public int position;

	/**
	 * 菜单显示文本
	 */
	public String label;
	
	/**
	 * 业务代码
	 */
	public int code;
	
	public boolean enabled;
	
	/**
	 * 是否可见
	 */
	public boolean visible;
}
