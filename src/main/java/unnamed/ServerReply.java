package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One reply record from the server; fields are filled either by the constructor or by readFrom.
 */
public final class ServerReply{
	public int rowHeight;
	// 消息显示标题
	public String name;
	// 页面地址
	public String url;
	// 服务器返回记录组
	public RecordEntry payload;
	public int firstLine;
	public int lastLine;
	public boolean selected;
	public boolean closable;

	public ServerReply() {
	}
	
	/**
	 * url, payload, firstLine and lastLine keep their defaults until set by the caller.
	 */
	public ServerReply(String name, boolean closable) {
		this.name = name;
		this.closable = closable;
	}
	
	// 由二进制流构造
	public final void readFrom(final DataInputStream dis) throws IOException {
		// Read order must match the stream: name, url, a type int, an optional record group, then
		// the closable flag.
		this.name = IconUtil.readString(dis);
		this.url = IconUtil.readString(dis);
		// 其他业务处理逻辑
		final int justify = dis.readInt();
		// Only these type codes carry a RecordEntry. For the others no bytes are read before the
		// flag, and payload is left as it was.
		if (justify == 100 || justify == 102 || justify == 103 || justify == 104
				|| justify == 106 || justify == 107) {
			// 创建记录组，使用动态数据
			payload = new RecordEntry(justify, dis);
		}
		closable = dis.readBoolean();
	}
}
