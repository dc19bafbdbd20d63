/*
 * Builds and manages file paths for the app's cached images, update files and text caches, on
 * internal or external storage. The path getters create their directory on first request before
 * returning a full file name. isExist maps a flag to an existence check, directory creation, file
 * creation or deletion, and the delete helpers go through it. writeCache and readCache store and
 * load a text file.
 */
package com.meldalix;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class F {
	/**	程序标识路径  */
	public static final String APP_TAG = "/com.meldalix/";
	/**	临时目录  */
	public static final String TEMP_PATH = "/temp/";
	/** 栏目图片保存路径 */
	public static final String	COLUMNIMG_PATH = File.separator+"columnimages"+File.separator;
	/**	资讯图片保存路径  */
	public static final String IMG_PATH = "/infoimages/";
	/** 资讯标题图片路径*/
	public static final String INFO_TITLEIMG_PATH = "/infoTitleImages/";
	/** 资讯内容图片路径*/
	public static final String INFO_CONTENTIMG_PATH = "/infoContentImages/";
	/**	股票图片路径  */
	public static final String STOCK_PATH = "/stockImages/";
	/** 资讯关联图片路径 */
	public static final String INFO_REL_PATH = "/infoRELImages/";
	/**	资讯图片格式  */
	public static final String IMG_JPG = ".jpg";
	/** 文件类型：目录 */
	public static final int FLAG_DIR = 1;
	/** 文件类型：文件 */
	public static final int FLAG_FILE = 0;
	/** 文件操作标识：创建*/
	public static final int FLAG_CREATE = 2;
	/** 文件操作标识：删除*/
	public static final int FLAG_DELETE = 3;
	
	/**
	 * 获取程序运行路径(Context.getFilesDir().getPath())
	 * @return
	 */
	public static String getAppRoot() {
		return A.getContext().getFilesDir().getPath();
	}
	
	/**
	 * 获取SD卡中程序根目录
	 * @return 如果SD卡不存在，则返回程序根目录
	 */
	public static String getAppRootSD() {
		// Only the mounted state counts as available. The external path ends with the separator
		// from APP_TAG, while the internal fallback has none, so callers that append names see
		// different separators.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().getPath()+APP_TAG;
		} else {
			return getAppRoot();
		}
	}
	
	/**
	 * 获取资讯标题图片路径、名称
	 * @param info_id
	 * @return
	 */
	public static String getInfoTitleImg(String info_id) {
		// mkdir creates only the last directory, which is enough because the files directory
		// exists; e.g. info_id "42" yields <files dir>/infoTitleImages/42.jpg.
		String imagePath = getAppRoot()+INFO_TITLEIMG_PATH;
		File fImgPath = new File(imagePath);
		if (!fImgPath.exists()) {
			fImgPath.mkdir();
		}
		
		return imagePath + info_id + IMG_JPG;
	}
	
	/**
	 *  获取资讯内容图片路径、名称
	 * @param info_id
	 * @return
	 */
	public static String getInfoContentImg(String info_id) {
		String imagePath = getAppRoot()+INFO_CONTENTIMG_PATH;
		File fImgPath = new File(imagePath);
		if (!fImgPath.exists()) {
			fImgPath.mkdir();
		}
		
		return imagePath + info_id + IMG_JPG;
	}
	
	/**
	 * 获取关联资讯图片路径、名称
	 * @param info_id
	 * @return
	 */
	public static String getInfoRELImg(String info_id) {
		String imagePath = getAppRoot()+INFO_REL_PATH;
		File fImgPath = new File(imagePath);
		if (!fImgPath.exists()) {
			fImgPath.mkdir();
		}
		
		return imagePath + info_id + IMG_JPG;
	}
	/**
	 * 获取栏目图片路径、名称
	 * @param columnid
	 * @return
	 */
	public static String getColumnImg(String columnid) {
		String imagePath = getAppRoot()+COLUMNIMG_PATH;
		File fImgPath = new File(imagePath);
		if (!fImgPath.exists()) {
			fImgPath.mkdir();
		}
		return imagePath + columnid + IMG_JPG;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param filename 文件地址
	 * @return
	 */
	public static boolean isExist(String filename) {
		return isExist(filename, FLAG_FILE);
	}
	
	/**
	 * 判断文件是否存在+执行创建
	 * 
	 * @param filename
	 *            文件地址
	 * @param flag
	 *            标识位
	 * @return
	 */
	public static boolean isExist(String filename, int flag) {
		File file = new File(filename);
		// FLAG_DIR returns whether mkdir created the directory, so an existing directory gives
		// false. FLAG_CREATE returns true only when a new file was made. If createNewFile throws,
		// the case falls through into FLAG_DELETE, removes any existing file and returns false, as
		// FLAG_DELETE always does.
		switch (flag) {
		case FLAG_FILE:
			return file.exists();
		case FLAG_DIR:
			return file.mkdir();
		case FLAG_CREATE:
			try {
				return file.createNewFile();
			} catch (IOException e) {
				// 创建失败时按删除处理
			}
		case FLAG_DELETE:
			if (file.exists()) {
				file.delete();
			}
		default:
			break;
		}

		return false;
	}
	
	/**
	 * 删除文件
	 * 
	 * @param files
	 */
	public static void delete(String...files) {
		for (int i=0;i<files.length;i++) {
			//文件为单个文件
			isExist(files[i], FLAG_DELETE);
		}
	}
	
	/**
	 * 删除目录下文件，不删除目录
	 */
	public static void deleteAllImg() {
		// Only direct entries are deleted; a non-empty subdirectory stays, because File.delete
		// removes only files and empty directories.
		String imagePath = getAppRoot()+IMG_PATH;
		File fImgPath = new File(imagePath);
		if (fImgPath.exists()) {
			//文件为文件夹
			File[] files = fImgPath.listFiles();
			for (int i=0;i<files.length;i++) {
				files[i].delete();
			}
		}
	}
	
	/**
	 * 
	 * 删除资讯对应的内容图以及缩略图
	 * @param info_id 通过资讯ID进行删除
	 */
	public static void deleteInfoImg(String info_id) {
			//文件为单个文件
			isExist(F.getInfoTitleImg(info_id), F.FLAG_DELETE);
			isExist(F.getInfoContentImg(info_id), F.FLAG_DELETE);
			isExist(F.getInfoRELImg(info_id), F.FLAG_DELETE);
	}

	/**
	 * 删除单个资讯大图缓存文件
	 * @param imageUrl
	 */
	public static void deleteInfoSDImg(String imageUrl) {
		if (imageUrl != null && !TextUtils.isEmpty(imageUrl) && isExistSD()) {
			// 取URL中最后一个“=”之后的部分作为文件名
			String bitmapName = imageUrl.substring(imageUrl.lastIndexOf("=") + 1);
			// 得到默认缓存地址
			File file = getSDImagePath(A.getContext());
			// The name is compared with every file in the cache directory, and only the first
			// match is deleted. E.g. a URL ending in "?name=a1" deletes the file a1. A URL with no
			// "=" uses the whole string as the name, since lastIndexOf returns -1 and the
			// substring starts at 0.
			File[] cacheFiles = file.listFiles();
			File imagefile = null;
			if(cacheFiles != null && cacheFiles.length > 0){
				for (File f : cacheFiles) {
					if (bitmapName.equals(f.getName())) {
						imagefile = f;
						break;
					}
				}
			}

			if (imagefile != null) {
				imagefile.delete();
			}
		}
	}

	/** 获取版本apk文件路径【临时目录+文件名称】 */
	public static String getApkName(String filename) {
		String tempPath = getAppRoot()+TEMP_PATH;
		File fTempPath = new File(tempPath);
		if (!fTempPath.exists()) {
			fTempPath.mkdir();
		}
		return tempPath + filename;
	}

	/** 获取文件缓存路径。<br>
	 * 优先SD卡，其次缓存  */
	public static String getPath(Context mContext){
		File fdir;
		// Update files go to a gt_update directory on external storage when it is mounted,
		// otherwise to the app's cache directory.
		if(isExistSD()){
			fdir = new File(Environment.getExternalStorageDirectory(),"/gt_update");
			if(!fdir.exists()){
				fdir.mkdir();
			}
		} else {
			fdir = mContext.getCacheDir();
		}
		return fdir.getPath();
	}
	
	/**
	 * 获取SD卡上的图片文件缓存路径。<br>
	 * SD卡不可用时返回null
	 */
	public static File getSDImagePath(Context mContext){
		File fdir = null;
		if(isExistSD()){
			fdir = new File(Environment.getExternalStorageDirectory(),"/meldalix_pic");
			if(!fdir.exists()){
				fdir.mkdir();
			}
		}
		return fdir;
	}
	
	/**
	 * 判断SD卡是否已挂载且可写
	 */
	public static boolean isExistSD(){
		// Returns true only for the mounted state; read-only and every other state give false.
		boolean stat = false;
		String state = Environment.getExternalStorageState(); 
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	    	stat = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
	    	stat = false;
	    }
		return stat;
	}
	
	/**
	 * 写入数据到指定文件。 路径+MD5文件
	 */
	public static void writeCache(String md5, String path, String content)
	{
		// The file is overwritten, and a line break is appended after content. readCache joins
		// lines without separators, so writing "a\nb" and reading it back yields "ab".
		File f = new File(path + File.separator+md5);
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(f));
			bw.write(content, 0, content.length());
			bw.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed also when the write fails.
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 读取缓存文件。
	 */
	public static String readCache(File file) {
		System.out.println("读取缓存！");
		StringBuffer sb = new StringBuffer();
		String line = null;
		// Returns null if the file cannot be opened, because line is still null then; on success
		// it holds the joined text.
		try {
			// 从文件中读取信息
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));

			while ((line = br.readLine()) != null) {

				sb.append(line);
			}
			br.close();

			line = new String(sb);
		} catch (Exception e) {
		}

		return line;
	}
}
