package gejw.android.quickandroid.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class TxtUtils {
	/**
	 * 写入字符串到txt文件
	 * @param fileName txt文件路径
	 * @param writeStr 要写入txt文件的字符串
	 * @param encoding 编码
	 * @return 是否写入成功
	 */
	public static boolean writeFile(final String fileName, final String writeStr,
			final String encoding) {
		return writeFile(fileName, writeStr, encoding, false);
	}

	/**
	 * 追加写入字符串到txt文件
	 * @param fileName txt文件路径
	 * @param writeStr 要追加写入txt文件的字符串
	 * @param encoding 文件编码
	 * @param isAppend 是否为追加写入
	 * @return 是否写入成功
	 */
	public static boolean writeFile(final String fileName, final String writeStr,
			final String encoding, boolean isAppend) {
		boolean flag = false;
		FileOutputStream fos = null; 
		try {
			File file = new File(fileName);
			// false truncates an existing file; true appends.
			fos = new FileOutputStream(file, isAppend); 													// 后面参数是指是否追加
			// An unsupported encoding name ends up in the IOException branch and returns false.
			Writer out = new OutputStreamWriter(fos, encoding);
			out.write(writeStr);
			out.flush();
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 读取txt文件
	 * @param strFilePath txt文件路径
	 */
	public static String readFile(final String strFilePath) {
		File file = new File(strFilePath);
		String content = ""; 															// 读取到的内容
		BufferedReader buffer = null;
		String lineBreak = "";
		try {
			// FileReader uses the platform default charset, not the encoding passed to writeFile.
			buffer = new BufferedReader(new FileReader(file));
			while (true) {
				String thisLine;
				try {
					thisLine = buffer.readLine();
				} catch (IOException ex) {
					ex.printStackTrace();
					// A read error stops the loop; the lines read so far are returned.
					break;
				}
				if (thisLine == null) {
					break;
				}
				// readLine strips line endings, so each line after the first is put after a "\n":
				// "a\nb" reads back as "a\nb".
				content += lineBreak + thisLine;
				lineBreak = "\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

}
