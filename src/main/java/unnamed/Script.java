/*
 * Turns a text resource into queued map dialogs, one per non-blank line.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 剧情脚本
 */
public class Script {
	/**
	 * [13]上一场战斗是否胜利 [14]不为0时不能逃跑
	 */
	public byte[] b = new byte[15];

	/**
	 * 把脚本文件（UTF-8）的每一行作为一句对话排进对话队列
	 */
	public void a(String path) {
		try {
			InputStream in = getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1) {
				out.write(c);
			}
			in.close();
			// Decoding waits until the stream is fully read, so a read error queues nothing.
			String text = new String(out.toByteArray(), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				// trim also drops a trailing \r, so CRLF files give the same lines.
				String line = text.substring(start, end).trim();
				if (line.length() > 0) {
					GameSystem.instance.startDialog(line, true);
				}
				start = end + 1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
