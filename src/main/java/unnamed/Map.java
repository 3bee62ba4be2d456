/*
 * Loads map number no from /map/no.map into rows of cell values; GameSystem reads the low byte as
 * tile and the rest as ore.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 地图。/map/no.map：宽、高各一个字节，然后每行每格一个short：低8位图块，8-15位矿
 */
public class Map {
	public int currentNo;
	/**
	 * [行][列]
	 */
	public int[][] mapData;

	public Map(int no) {
		currentNo = no;
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/map/" + no + ".map"));
			// Width then height, one unsigned byte each; a cell 0x0203 has tile 3 and ore value 2.
			int width = in.read();
			mapData = new int[in.read()][width];
			for (int y = 0; y < mapData.length; y++) {
				for (int x = 0; x < width; x++) {
					mapData[y][x] = in.readUnsignedShort();
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("/map/" + no + ".map");
		}
	}
}
