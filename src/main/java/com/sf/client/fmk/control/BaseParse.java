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
     * Implementations turn the raw response into a ResultData: either override this, or
     * parse(String), which gets the response read as UTF-8 text (an unreadable stream gives 253).
     */
    public ResultData parse(InputStream inputStream) {
        try {
            return parse(parseInputStreamToString(inputStream));
        } catch (Exception e) {
            return DataConfig.setResultFail(253, null);
        }
    }

    public ResultData parse(String dataString) {
        throw new UnsupportedOperationException(getClass().getName() + " parses only an InputStream");
    }
	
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
