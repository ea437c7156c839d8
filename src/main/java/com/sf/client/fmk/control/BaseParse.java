package com.sf.client.fmk.control;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 数据解析公共父类
 * 
 */
public abstract class BaseParse {
	

    /**
     * Implementations turn the raw response into a ResultData.
     */
    public abstract ResultData parse(InputStream inputStream);
	
	/**
	 * 默认将inputstream解析成string（UTF-8）
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public String parseInputStreamToString(InputStream inputStream) throws IOException {
		String result = null;
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		String line = "";
		StringBuffer buffer = new StringBuffer();
		// readLine drops line breaks, so "a\nb" comes back as "ab". An empty stream gives "".
		while ((line = bufferedReader.readLine()) != null) {
			buffer.append(line);
		}
		result = buffer.toString();

		return result;
	}
	
	
}
