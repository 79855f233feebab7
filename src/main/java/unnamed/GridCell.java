package unnamed;

/**
 * 九宫格栅格内容
 */
public final class GridCell{

	// 栅格左上角的起点X位置
	public int x;
	/**
	 * Top edge of the cell, in canvas pixels.
	 */
	public int y;
	// 栅格长宽
	public int width, height;
	
}
