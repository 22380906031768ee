/*
 * Builds a multipart/form-data POST body in memory: text fields from params first, then one file
 * part per entry in files in list order, closed by the final boundary. Volley calls
 * getBodyContentType and getBody to send the request, parseNetworkResponse to turn the reply into
 * a string, and deliverResponse to pass that string to the listener.
 */
package com.cyvaro.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 上传文件（每个文件一个 part，按顺序），返回字符串
 */
public class MultipartRequest extends Request<String> {

	/**
	 * Static, so every request made in this process shares one boundary string, fixed when the
	 * class loads.
	 */
	private static final String BOUNDARY = "----CyvaroFormBoundary" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	private final Response.Listener<String> mListener;
	private final String mFilePartName;
	private final List<File> mFiles;
	private final Map<String, String> mParams;

	/**
	 * @param filePartName 文件的 part 名，为空时用 "file0"、"file1"...
	 * @param params       其它表单字段，可为 null
	 */
	public MultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, String filePartName, List<File> files,
			Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mFilePartName = filePartName;
		mFiles = files;
		mParams = params;
		// 上传较慢，不重试以免重复提交
		setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			if (mParams != null) {
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					write(bos, "--" + BOUNDARY + LINE_END);
					write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
							+ LINE_END + LINE_END);
					write(bos, entry.getValue() + LINE_END);
				}
			}
			for (int i = 0; i < mFiles.size(); i++) {
				File file = mFiles.get(i);
				// When no part name is given, each file is named by its index (file0, file1 and so
				// on); otherwise all file parts share the given name.
				String name = (mFilePartName == null || mFilePartName.length() == 0) ? "file" + i
						: mFilePartName;
				write(bos, "--" + BOUNDARY + LINE_END);
				write(bos, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				write(bos, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				// The whole file is copied into the byte array, so the body grows with the size of
				// the files.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						bos.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
				write(bos, LINE_END);
			}
			// Closing delimiter: the boundary followed by two dashes.
			write(bos, "--" + BOUNDARY + "--" + LINE_END);
		} catch (IOException e) {
			// getBody may only throw AuthFailureError, so a read failure is wrapped in it.
			throw new AuthFailureError("读取上传文件失败", e);
		}
		return bos.toByteArray();
	}

	private static void write(ByteArrayOutputStream bos, String s) throws IOException {
		// Headers, field names and values are all encoded as UTF-8.
		bos.write(s.getBytes("UTF-8"));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Uses the charset declared in the response and falls back to UTF-8 when none is
			// given; an unknown charset name decodes with the platform default instead.
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
