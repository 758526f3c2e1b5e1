package com.galvovex.changannet.common;

import android.content.Context;
import android.util.Log;

import com.galvovex.changannet.ReaderApplication;
import com.galvovex.mobile.common.InfoHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 1. 根据URL下载对应的帮助类 2. 提供根据URL下载TEXT，不同下载字段对应下载文件名称
 */
public class HttpDownloader {
	private static final String TAG = HttpDownloader.class.getSimpleName();
	/**
	 * Holds the last URL built by download or getInputStreamFromUrl; each call replaces it, and it
	 * is only read inside the call that set it.
	 */
	private URL url = null;
	/**
	 * Absolute path of the text file whose content getInputStreamFromUrl2 sends as the Cookie
	 * header on every request.
	 */
	private String COOKIE_URL = "/data/data/com.galvovex.changannet/files/FounderReader/cookie.txt";

	/**
	 * 根据URL下载TEXT，不同下载字段对应下载文件名称
	 * 
	 * @param urlStr
	 *            字符串型url
	 * @return 若下载失败，返回""("");
	 */
	public String download(String urlStr) {
		// Collects every line read; readLine drops line terminators, so a body "a\nb" is returned
		// as "ab".
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		System.out.println("down start");
		// MalformedURLException is a subclass of IOException, so a bad URL also lands in the catch
		// and the method returns what was read so far, "" if nothing.
		try {
			// 建立一个URL对象
			url = new URL(urlStr);
			System.out.println(1);
			// No connect or read timeout is set here, unlike getInputStreamFromUrl, so the read
			// can block for as long as the connection's defaults allow.
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();// 打开URL的连接
			System.out.println(2);
			System.out.println("urlConn=" + urlConn);
			// 将该连接的输入流取出，这个输入流其实是建立在TCP上的socketr对其socket的输入流
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			System.out.println("buffer=" + buffer);
			// 读取网络源码

			while ((line = buffer.readLine()) != null) {
				sb.append(line);
				System.out.println("----" + line);
			}

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			// Closing the reader also closes the connection's input stream it wraps.
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();// 把StringBuffer类型转化为String类型，并返回
	}

	/**
	 * 根据URL下载二进制文件
	 * 
	 */

	public int downFile(Context context, String urlStr, String folderName,
			String fileName, int storePlace) {
		// Passes null jsonName and map, so no JavaScript file is generated.
		return downFile(context, urlStr, folderName, fileName, storePlace,
				null, null);
	}

	/**
	 * 根据URL下载二进制文件
	 * 
	 * @param context
	 * @param urlStr
	 * @param folderName
	 * @param fileName
	 * @param storePlace
	 * @param jsonName
	 *            当由jsonName时, 生成对应的js
	 * @param mapAddToContent
	 * @return
	 */
	public int downFile(Context context, String urlStr, String folderName,
			String fileName, int storePlace, String jsonName,
			Map<String, String> mapAddToContent) {
		// testJson is false here, so the body is written without the bracket check.
		return downFile(context, urlStr, folderName, fileName, storePlace,
				jsonName, mapAddToContent, false);
	}
	
	/**
	 * 快速订阅 中单个专题详细信息
	 * @param context
	 * @param urlStr
	 * @param folderName
	 * @param fileName
	 * @param storePlace
	 * @param jsonName
	 * @return
	 */
	public int downQuickSubInfoFile(Context context, String urlStr, String folderName,
			String fileName, int storePlace,
			String jsonName) {
		// Returns 0 only when the cache write succeeded; every other outcome stays -1, and unlike
		// downFile2 this method never returns 1.
		int downFileResult = -1;// -1:downFile出现异常
		boolean fileCurrentExist = false;// 当前是否存在
		InputStream in = null;
		byte[] buffer;
		boolean writeFile = false;
		try {
			// Existence only selects the branch; both branches download and overwrite the file.
			fileCurrentExist = FileUtils.isFileExist(context, folderName,fileName, storePlace);
			if (fileCurrentExist) {// 如果文件存在，覆盖掉
				// 从网络上读文件
				in = getInputStreamFromUrl(urlStr);
				if (null != in) {
					buffer = FileUtils.toBytes(in);
					// The buffer is decoded before the null check below, so a null buffer throws
					// here and ends in the catch block with -1.
					Log.i("AAA-------", "AAA-myquick-download:"+ new String(buffer, "UTF-8").trim());
					// In the existing-file branch a body that trims to "null" is rejected, so the
					// cached copy is kept; the new-file branch below has no such check.
					if (buffer == null || buffer.length <= 0|| "null".equals(new String(buffer, "UTF-8").trim())) {// 没有得到内容，
						downFileResult = -1;
					} else {
						// 将内容写入到文件
						writeFile = FileUtils.writeFile(context, folderName, fileName, buffer, storePlace);
						// The JavaScript file is generated whether or not the cache write
						// succeeded, and its result does not affect the returned code.
						if (jsonName != null) {
							createQuickSubInfoJs(new String(buffer, "UTF-8"),context, jsonName);
						}
						if (writeFile) {// 写入成功
							Log.i("AAA", "AAA-download-column-0.3:");
							downFileResult = 0;
						}
					}

				} else {
					downFileResult = -1;
				}
			} else {
				Log.i("AAA", "AAA---download-column-1");
				in = getInputStreamFromUrl(urlStr);
				// 从网络读文件
				buffer = FileUtils.toBytes(in);
				if (buffer != null && buffer.length > 0) {
					writeFile = FileUtils.writeFile(context, folderName,
							fileName, buffer, storePlace);
					if (jsonName != null) {
						createQuickSubInfoJs(new String(buffer, "UTF-8"),context, jsonName);
					}
					if (writeFile) {// 写入成功
						downFileResult = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed here on every path, including after an exception.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return downFileResult;
	}

	/**
	 * 下载WebView中需要的文件
	 * 
	 * @param context
	 * @param urlStr
	 * @param folderName
	 * @param fileName
	 * @param storePlace
	 * @return
	 */
	public int downFile2(Context context, String urlStr, String folderName,
			String fileName, int storePlace) {
		// 若下载成功，则返回0
		int downFileResult = -1;// -1:downFile出现异常
		// Result codes: 0 written, 1 the file existed and the response was empty so the old copy
		// stays, -1 otherwise.
		boolean fileCurrentExist = false;// 当前是否存在
		InputStream in = null;
		byte[] buffer;
		boolean writeFile = false;
		try {
			fileCurrentExist = FileUtils.isFileExist(context, folderName,fileName, storePlace);
			if (fileCurrentExist) {// 如果文件存在，覆盖掉
				in = getInputStreamFromUrl2(urlStr);

				buffer = FileUtils.toBytes(in);
				if (buffer == null || buffer.length <= 0) {// 没有得到内容，
					// 1 tells the caller the previous file was kept because nothing new arrived.
					downFileResult = 1;
				} else {
					System.out.println("buffer.length:----------"+ buffer.length);
					// 将内容写入到文件
					writeFile = FileUtils.writeFile(context, folderName,fileName, buffer, storePlace);
					System.out.println("writeFile----------------"+ writeFile);
					if (writeFile) {// 写入成功
						downFileResult = 0;
					}
				}

			} else {
				in = getInputStreamFromUrl2(urlStr);

				// 从网络读文件
				buffer = FileUtils.toBytes(in);
				if (buffer != null && buffer.length > 0) {
					writeFile = FileUtils.writeFile(context, folderName,
							fileName, buffer, storePlace);
					if (writeFile) {// 写入成功
						downFileResult = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		System.out.println("downFileResult:-----------" + downFileResult);
		return downFileResult;
	}

	/**
	 * 下载zip文件
	 * 
	 * @param context
	 * @param urlStr
	 * @param folderName
	 * @param fileName
	 * @param storePlace
	 * @return
	 */
	public int downFiles(Context context, String urlStr, String folderName,
			String fileName, int storePlace) {
		// 若下载成功，则返回0
		int downFileResult = -1;// -1:downFile出现异常
		// Unlike the other download methods, an existing file is never replaced; the caller gets 1
		// without any network access.
		boolean fileCurrentExist = false;// 当前是否存在
		InputStream in = null;
		byte[] buffer;
		boolean writeFile = false;
		try {
			fileCurrentExist = FileUtils.isFileExist(context, folderName,fileName, storePlace);
			if (fileCurrentExist) {// 如果文件存在，不再下载
				downFileResult = 1;
			} else {
				in = getInputStreamFromUrl(urlStr);
				// 从网络读文件
				buffer = FileUtils.toBytes(in);
				if (buffer != null && buffer.length > 0) {
					writeFile = FileUtils.writeFile(context, folderName,
							fileName, buffer, storePlace);
					if (writeFile) {// 写入成功
						downFileResult = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return downFileResult;
	}

	/**
	 * 下载(调用微博下)zip文件
	 * 
	 * @param context
	 * @param urlStr
	 * @param folderName
	 * @param fileName
	 * @param storePlace
	 * @return
	 */
	public int downFileByWeibo(Context context, String urlStr,
			String folderName, String fileName, int storePlace) {
		// 若下载成功，则返回0
		int downFileResult = -1;// -1:downFile出现异常
		boolean fileCurrentExist = false;// 当前是否存在
		InputStream in = null;
		byte[] buffer;
		boolean writeFile = false;
		try {
			fileCurrentExist = FileUtils.isFileExist(context, folderName,fileName, storePlace);
			if (fileCurrentExist) {// 如果文件存在，覆盖掉

				in = getInputStreamFromUrl(urlStr);
				// 从网络读文件
				buffer = FileUtils.toBytes(in);
				if (buffer != null && buffer.length > 0) {
					writeFile = FileUtils.writeFile(context, folderName,
							fileName, buffer, storePlace);
					if (writeFile) {// 写入成功
						downFileResult = 0;
					}
				} else {
					// An empty or missing response over an existing file returns 1, keeping the
					// old copy.
					downFileResult = 1;
				}
			} else {
				in = getInputStreamFromUrl(urlStr);
				// 从网络读文件
				buffer = FileUtils.toBytes(in);
				if (buffer != null && buffer.length > 0) {
					writeFile = FileUtils.writeFile(context, folderName,
							fileName, buffer, storePlace);
					if (writeFile) {// 写入成功
						downFileResult = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return downFileResult;
	}

	/**
	 * 下载
	 * 
	 * @param context
	 * @param urlStr
	 * @param folderName
	 * @param fileName
	 * @param storePlace
	 * @return 返回图片文件路径
	 */
	public String downLoadImage(Context context, String urlStr,
			String folderName, String fileName, int storePlace) {
		// 若下载成功，则返回图片目录，否则返回""
		String imageLocation = "";
		boolean fileCurrentExist = false;// 当前是否存在
		InputStream in = null;
		byte[] buffer;
		boolean writeFile = false;
		try {
			fileCurrentExist = FileUtils.isFileExist(context, folderName,fileName, storePlace);
			if (fileCurrentExist) {// 如果文件存在，
				// The returned path is always built under context.getFilesDir(), e.g. folder "img"
				// and file "a.jpg" give filesDir/img/a.jpg.
				imageLocation = context.getFilesDir() + File.separator+ folderName + File.separator + fileName;
			} else {
				// 从网络读文件
				in = getInputStreamFromUrl(urlStr);
				buffer = FileUtils.toBytes(in);
				if (buffer != null && buffer.length > 0) {
					writeFile = FileUtils.writeFile(context, folderName,
							fileName, buffer, storePlace);
					if (writeFile) {// 写入成功
						imageLocation = context.getFilesDir() + File.separator+ folderName + File.separator + fileName;
					}
				}
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
			e.printStackTrace();
			// Any exception clears the path, so callers see only "" on failure.
			imageLocation = "";
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return imageLocation;
	}

	public InputStream getInputStreamFromUrl(String urlStr) {
		Log.i(TAG, "getInputStreamFromUrl:--->" + urlStr);

		InputStream inputStream = null;
		// 只处理空串或http://开头的地址
		if (urlStr != null && ("".equals(urlStr) || urlStr.startsWith("http://"))) {
			try {
				url = new URL(urlStr);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				// Connect waits up to 5 s and each read up to 10 s before an IOException yields a
				// null stream.
				urlConn.setConnectTimeout(5000);
				urlConn.setReadTimeout(10000);
				// HttpURLConnection throws IOException here for HTTP error statuses, so those also
				// return null; on success the caller owns the stream and must close it.
				inputStream = urlConn.getInputStream();

			} catch (MalformedURLException e) {
				Log.i(TAG, "getInputStreamFromUrl:MalformedURLException, url=== "+ urlStr);
			} catch (IOException e) {
				Log.i(TAG, "getInputStreamFromUrl: IOException, " + e.toString());
			}
		} else {
			Log.i(TAG, "getInputStreamFromUrl: url error, url=== " + urlStr);
		}
		return inputStream;
	}

	/**
	 * 创建article对应js数据
	 * 
	 * @param context
	 * @param fileName
	 * @param theContentUrl
	 * @param mapAddToContent
	 * @return
	 */
	public boolean createArticleJs(Context context, String fileName,
			String theContentUrl,Map<String, String> mapAddToContent) {
		InputStream in = getInputStreamFromUrl(theContentUrl);
		
		// How a null stream is handled depends on FileUtils.inputStreamToString.
		String sourceStr = FileUtils.inputStreamToString(in);
		
		// toJsonLiteral keeps only a JSON object or array, so any other body produces "var
		// articleJson =null;".
		String articlesJs = "var articleJson =" + toJsonLiteral(sourceStr) + ";";
		
		if (mapAddToContent != null) {
			Set<String> setKey = mapAddToContent.keySet();
			String key;
			String value;
			Iterator<String> it = setKey.iterator();
			while (it.hasNext()) {
				key = it.next();
				value = mapAddToContent.get(key);
				// Each extra entry becomes a quoted JavaScript string variable, e.g. key fontSize
				// with value 18 gives var fontSize="18"; a null value becomes the string "null"
				// via String.valueOf, and keys are inserted unquoted so they must be valid
				// identifiers.
				articlesJs += "var " + key + "=" + JSONObject.quote(String.valueOf(value)) + ";";
			}
		}
		String folderName = "FounderReader" + File.separator
				+ "localClientTemplate";

		// getBytes without a charset encodes with the platform default charset.
		boolean flag = FileUtils.writeFile(context, folderName, fileName,
				articlesJs.getBytes(), FileUtils.getStorePlace());
		return flag;
	}

	/**
	 * 创建article对应js数据
	 * 
	 * @param sourceStr
	 * @param context
	 * @param jsonName
	 * @param mapAddToContent
	 * @param cacheFolder
	 * @return
	 */
	public boolean createArticleJs(String sourceStr, Context context,
			String jsonName, Map<String, String> mapAddToContent,
			String cacheFolder) {

		String newsourceStr = null;
		try {
			// The source must parse as a JSON object; an isAttention flag set to false is added to
			// it before it is written.
			JSONObject json = new JSONObject(sourceStr);
			json.put("isAttention", false);
			newsourceStr = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String articlesJs = "var articleJson =" + newsourceStr + ";";
		if (mapAddToContent != null) {
			Set<String> setKey = mapAddToContent.keySet();
			String key;
			String value;
			Iterator<String> it = setKey.iterator();
			while (it.hasNext()) {
				key = it.next();
				value = mapAddToContent.get(key);
				articlesJs += "var " + key + "=" + JSONObject.quote(String.valueOf(value)) + ";";
			}
		}

		// The same script is written twice, first next to the cached download and then into the
		// template folder; only the second write's result is returned.
		FileUtils.writeFile(context, cacheFolder, jsonName,articlesJs.getBytes(), FileUtils.getStorePlace());

		String folderName = "FounderReader" + File.separator
				+ "localClientTemplate";

		boolean flag = FileUtils.writeFile(context, folderName, jsonName,
				articlesJs.getBytes(), FileUtils.getStorePlace());
		return flag;
	}
	/**
	 * 创建单个专题详情订阅信息数据
	 * 
	 * @param sourceStr
	 * @param context
	 * @param jsonName
	 * @return
	 */
	public boolean createQuickSubInfoJs(String sourceStr, Context context,
			String jsonName) {		
		
		// Same wrapping as createArticleJs but under the variable name topicuser and without extra
		// variables.
		String articlesJs = "var topicuser =" + toJsonLiteral(sourceStr) + ";";

		String folderName = "FounderReader" + File.separator
				+ "localClientTemplate";
		
		Log.i("AAAA", "AAAA----topicuser---articlesJs:" + articlesJs);
		
		boolean flag = FileUtils.writeFile(context, folderName, jsonName,
				articlesJs.getBytes(), FileUtils.getStorePlace());
		return flag;
	}
	
	/**
	 * 创建article详细内容数据，包括li本地js对应名称、多媒体等数据对应js
	 * 
	 * @param context
	 * @param attId
	 * @param newsId
	 * @param fileName
	 * @param theContentUrl
	 * @param imageSize
	 */
	public void createArticleAndFileJs(Context context, int attId, int newsId,String fileName, String theContentUrl, String imageSize) {
		InputStream in = getInputStreamFromUrl(theContentUrl);

		String sourceStr = FileUtils.inputStreamToString(in);
		// The article script is written before the images are fetched, so the page data exists
		// even if image downloads fail.
		String articlesJs = "var articleJson =" + toJsonLiteral(sourceStr) + ";";
		String folderName = "FounderReader" + File.separator + "localClientTemplate";
		FileUtils.writeFile(context, folderName, fileName, articlesJs.getBytes(), FileUtils.getStorePlace());

		// 创建图片、... 多媒体信息js
		ArrayList<String> imageUrls = ReaderHelper.parseImageUrls(sourceStr);
		createFileMappingJs(context, attId, newsId, imageUrls, imageSize);
	}

	/**
	 * 创建文件mapping数据
	 * 
	 * @param context
	 * @param attId
	 * @param newsId
	 * @param imageUrls
	 * @param imageSize
	 */
	public void createFileMappingJs(Context context, int attId, int newsId,
			ArrayList<String> imageUrls, String imageSize) {
		// With no image URLs or no network nothing is downloaded and no mapping file is written.
		if (imageUrls != null && imageUrls.size() > 0
				&& InfoHelper.checkNetWork(context)) {
			JSONArray images = new JSONArray();// 图片、专辑等mapping信息
			// 目录
			String folderName = "FounderReader" + File.separator + attId+ File.separator + newsId;
			int imageLen = imageUrls.size();
			for (int i = 0; i < imageLen; i++) {
				String RimageUrl = imageUrls.get(i);

				String imageUrl = null;
				// imageSize is appended as a suffix to the download URL, e.g. ".../a.jpg" plus
				// "_s" fetches ".../a.jpg_s", while the mapping keeps the URL without the suffix
				// so the page can match it.
				if (!"".equals(imageSize) && imageSize != null) {
					imageUrl = RimageUrl + imageSize;
				} else {
					imageUrl = RimageUrl;
				}
				// 图片下载到本地文件
				String imageLocal = ReaderHelper.downLoadImageInfo(context,attId, newsId, imageUrl);
				Log.i(TAG, "createFileMappingJs:imageLocal=======" + imageLocal);
				// Images whose download returned "" are left out of the mapping rather than mapped
				// to an empty path.
				if (!"".equals(imageLocal)) {
					try {
						JSONObject image = new JSONObject();
						image.put("url", RimageUrl);
						image.put("localPath_Thumbnail", "file://" + imageLocal);
						images.put(image);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			String imageStr = images.toString();
			String fileMapping = "var fileMapping = " + imageStr + ";";
			Log.i(TAG, "createFileMappingJs:fileMapping=======" + fileMapping);
			// The mapping file is written even when every image failed, giving "var fileMapping =
			// [];".
			boolean flag = FileUtils.writeFile(context, folderName,
					"fileMapping.js", fileMapping.getBytes(),
					FileUtils.getStorePlace());

			Log.i(TAG, "createFileMappingJs=====createfileMapping:flag###########"+ flag + "######################");
		}

	}

	/**
	 * 下载WebView中需要的文件2
	 * 
	 * @param urlStr
	 * @return
	 * @throws IOException
	 */
	public InputStream getInputStreamFromUrl2(String urlStr) throws IOException {
		InputStream inputStream = null;

		HttpGet httpGet = new HttpGet(urlStr);
		// 拿到cookie
		String cookieString = FileUtils.readFile(COOKIE_URL);
		if (cookieString != null) {
			httpGet.addHeader("Cookie", cookieString);
		}
		try {
			// A new client is created per call; HttpClient does not throw on error statuses, so an
			// error page's body is returned as content, while any exception leaves the stream
			// null.
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			inputStream = httpResponse.getEntity().getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return inputStream;
	}

	/**
	 * 根据URL下载二进制文件
	 * 
	 * @param context
	 * @param urlStr
	 * @param folderName
	 * @param fileName
	 * @param storePlace
	 * @param jsonName
	 *            当由jsonName时, 生成对应的js
	 * @param mapAddToContent
	 * @param testJson
	 * @return
	 */
	public int downFile(Context context, String urlStr, String folderName,
			String fileName, int storePlace, String jsonName,
			Map<String, String> mapAddToContent, boolean testJson) {
		// 若下载成功，则返回0
		int downFileResult = -1;// -1:downFile出现异常
		boolean fileCurrentExist = false;// 当前是否存在
		InputStream in = null;
		byte[] buffer;
		boolean writeFile = false;
		try {
			fileCurrentExist = FileUtils.isFileExist(context, folderName,fileName, storePlace);
			if (fileCurrentExist) {// 如果文件存在，覆盖掉
				Log.e("AAA", "AAA---download-column-0:" + urlStr);
				File fTmp = FileUtils.getFile(context, folderName, fileName, storePlace);
				Date date = new Date(fTmp.lastModified());
				Date dateNow = new Date();
				// Column files are reused for five minutes unless a manual refresh was requested,
				// e.g. modified 3 minutes ago returns 1 with no network, 6 minutes ago downloads
				// again.
				if (fileName.indexOf("getArticles_columnId_") != -1&& (dateNow.getTime() - date.getTime()) < 5 * 60 * 1000&& !ReaderApplication.isManualFlush) {
					// 栏目缓存文件5分钟内不重新下载
					downFileResult = 1;
					Log.e("AAA", "AAA-download-column-0.1:");
				} else {
					// The shared application-wide refresh flag is cleared before downloading, so
					// one manual refresh forces a single refetch.
					ReaderApplication.isManualFlush = false;
					Log.i(TAG, "AAA-download-column-0.2:");
					in = getInputStreamFromUrl(urlStr);
					if (null != in) {
						buffer = FileUtils.toBytes(in);
						// The buffer is decoded before the null check, so a null buffer throws and
						// the catch leaves -1.
						String string = new String(buffer, "UTF-8").trim();
						// When the check is requested, content failing testJson returns -1 at once
						// without writing; the finally block still closes the stream.
						if (testJson) {
							boolean isJson = testJson(string);
							if (!isJson) {
								downFileResult = -1;
								return downFileResult;
							}
						}

						// A trimmed body of "null" is treated as no content and the cached file is
						// kept.
						if (buffer == null || buffer.length <= 0|| string.equals("null")) {// 没有得到内容，
							downFileResult = -1;
						} else {
							// 将内容写入到文件
							writeFile = FileUtils.writeFile(context,folderName, fileName, buffer, storePlace);
							if (jsonName != null) {
								// The script is built from the untrimmed buffer, whereas the
								// new-file branch passes the trimmed string.
								createArticleJs(new String(buffer, "UTF-8"),context, jsonName, mapAddToContent,folderName);
							}
							if (writeFile) {// 写入成功
								Log.e("AAA", "AAA-download-column-0.3:");
								downFileResult = 0;
							}
						}

					} else {
						downFileResult = -1;
					}
				}
			} else {
				Log.e("AAA", "AAA---download-column-1:" + urlStr);
				in = getInputStreamFromUrl(urlStr);
				// 从网络读文件
				buffer = FileUtils.toBytes(in);
				if (buffer != null && buffer.length > 0) {
					String string = new String(buffer, "UTF-8").trim();
					if (testJson) {
						boolean isJson = testJson(string);
						if (!isJson) {
							downFileResult = -1;
							return downFileResult;
						}
					}

					writeFile = FileUtils.writeFile(context, folderName,
							fileName, buffer, storePlace);
					if (jsonName != null) {
						createArticleJs(string, context, jsonName,
								mapAddToContent, folderName);
					}
					if (writeFile) {// 写入成功
						downFileResult = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return downFileResult;
	}

	/**
	 * Returns the re-serialised text of a JSON object or array, and "null" for null input, a parse
	 * error or a scalar such as "42", so the result is always a JSON literal that can follow "var
	 * x =".
	 */
	private static String toJsonLiteral(String sourceStr) {
		if (sourceStr == null) {
			return "null";
		}
		try {
			Object value = new JSONTokener(sourceStr).nextValue();
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return value.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "null";
	}

	/**
	 * Checks only the first and last characters of the caller's trimmed string: "[1,2" gives
	 * false, "{x}" gives true though it does not parse, and "" gives false.
	 */
	private boolean testJson(String string) {
		boolean isJson = false;
		if (string.startsWith("[")) {
			if (string.endsWith("]")) {
				isJson = true;
			}
		} else if (string.startsWith("{")) {
			if (string.endsWith("}")) {
				isJson = true;
			}
		}
		return isJson;
	}

}
