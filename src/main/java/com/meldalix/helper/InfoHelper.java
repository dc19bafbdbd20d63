/*
 * Keeps a local SQLite cache of news items in table tb_info in step with a server, and answers the
 * app's queries from that cache. handleResult is the main response path: it deletes ids listed
 * under "delids", stores each "content" entry through add, createFromJSON and save, merges each
 * column's audit time into the "infos_times" preference, and refreshes column settings from
 * "columnlist". "infos_times" is state shared between setCacheJSONString, which writes it, and
 * runInfoTask, which sends it back as req_times. Read methods rebuild items with createFromCursor,
 * whose column positions must match DB_FIELD_NAMES. Favorites are tb_flag rows with ftype 0, and
 * clear trims or wipes the cache.
 */
package com.meldalix.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.text.TextUtils;

import com.meldalix.A;
import com.meldalix.F;
import com.meldalix.L;
import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.activity.FinanicalDetailActivity;
import com.meldalix.activity.ColumnListActivity;
import com.meldalix.dbadapter.DbAdapter;
import com.meldalix.listener.OnNetResultListener;
import com.meldalix.model.Column;
import com.meldalix.model.InfoTip;
import com.meldalix.model.InformationItem;
import com.meldalix.network.HttpHandleTask;
import com.meldalix.network.InfoHttpHandleTask;
import com.meldalix.network.HttpQueryParams;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoHelper {
	/**
	 * Column names in tb_info; the DKEY_ prefix marks database keys, while the JKEY_ constants
	 * below are keys in the server's JSON.
	 */
	public static final String DKEY_ID = "_id";//for local data base id
	public static final String DKEY_INFO_ID = "info_id";//form net
	public static final String DKEY_CID = "c_id";
	public static final String DKEY_CNAME = "c_name";
	public static final String DKEY_TITLE = "title";
	public static final String DKEY_CONTENT = "content";
	public static final String DKEY_PUB_AT = "pub_at";
	public static final String DKEY_CREATE_TIME = "createTime";
	public static final String DKEY_DISPLAY_AREA = "display_area";
	public static final String DKEY_LINK_URL = "link_url";
	public static final String DKEY_TITLE_IMG = "title_img";
	public static final String DKEY_CONTENT_IMG = "content_img";
	public static final String DKEY_FLAG = "flag";
	public static final String DKEY_STOCKCODE = "stockcode";
	public static final String DKEY_CTYPE = "thecolumn";
	public static final String DKEY_COUNT_FAV = "count_fav";
	public static final String DKEY_COUNT_SHARE = "count_share";
	public static final String DKEY_INFO = "info";
	
	/**
	 * Projection used by every read that feeds createFromCursor, which reads by position, so
	 * reordering this array shifts every field. thecolumn and createTime are not in it, so items
	 * read back never carry thecolumn.
	 */
	public static final String[] DB_FIELD_NAMES = { DKEY_ID , DKEY_INFO_ID, DKEY_CID, DKEY_CNAME , DKEY_TITLE, DKEY_CONTENT, DKEY_PUB_AT, DKEY_DISPLAY_AREA, DKEY_LINK_URL, DKEY_TITLE_IMG, DKEY_CONTENT_IMG, DKEY_FLAG ,DKEY_STOCKCODE, DKEY_COUNT_FAV,DKEY_COUNT_SHARE};
        

	public static final String JKEY_ID = "id";
	public static final String JKEY_COLUMN_ID = "columnId";
	public static final String JKEY_COLUMN_NAME = "columnName";
	public static final String JKEY_TITLE = "title";
	public static final String JKEY_CONTENT = "content";
	public static final String JKEY_AUDITOR = "auditor";
	public static final String JKEY_AUDIT_TIME = "auditTime";
	public static final String JKEY_DISPLAY_AREA = "displayAreaList";
	public static final String JKEY_LINK_URL = "linkUrl";
	public static final String JKEY_TITLE_IMG_ID = "titleLogo";
	public static final String JKEY_TITLE_IMG_URL = "titleLogoUrl";
	public static final String JKEY_CONTENT_IMG_ID = "attrImageId";
	public static final String JKEY_CONTENT_IMG_URL = "attrImageIdUrl";
	public static final String JKEY_CODE = "relCode";
	public static final String JKEY_THECOLUMN = "thecolumn";
	public static final String JKEY_FAV = "storenum";
	public static final String JKEY_SHARE = "sharenum";
	public static final String JKEY_COMMENT = "commentnum";
	public static final String JKEY_TRANSMIT = "transmitnum";
	public static final String JKEY_SHORT_MESSAGE = "shortMsg";
	public static final String JKEY_COLUMNNAME = "name";
	public static final String JKEY_COLUMNLIMIT = "limitnum";
	public static final String JKEY_COLUMNSTATUS = "status";
	
	/**
	 * Values of the "thecolumn" field in the column list; setColumnInfo uses them to sort column
	 * ids into normal, special and weibo preferences.
	 */
	public static final String JKEY_NORMALCOLUMNID = "1";//普通用户栏目ID
	
	public static final String JKEY_SPECIALCOLUMNID = "0";//推广专栏
	public static final String JKEY_SPECIALCOLUMNIMGURL = "img_url";//推广专栏图片URL
	public static final String JKEY_WEIBOCOLUMNID = "3";//微博栏目
        
	public static final String PKEY_CLEAR_TIME = "Clear_time";//Preference KEY
	
        public static final String JKEY_COLUMN_TYPE = "thecolumn";
        
        /**
         * Display-area codes; getItemAD matches AKEY_AD as a substring of display_area.
         */
        public static final String AKEY_LIST = "5";
	public static final String AKEY_SUBJECT = "4";
	
	public static final String AKEY_COLUMN1 = "1";
	public static final String AKEY_COLUMN2 = "2";
	public static final String AKEY_COLUMN3 = "3";
	public static final String AKEY_COLUMN4 = "4";
	public static final String AKEY_COLUMN5 = "5";
	public static final String AKEY_COLUMN6 = "6";
	public static final String AKEY_COLUMN7 = "7";
	
	/**
	 * Page size sent by runInfoTask(Handler); it is a string because it goes straight into the
	 * query parameters.
	 */
	public static final int INFO_REMAIN = 50;
	public static final String DEFAULT_PAGE_SIZE = "50";
	public static final String DEFAULT_AUDIT_TIME = "2000-01-01";
	
	/**
	 * Sends a request with req_type 51, the page size and req_times. req_times is "" when nothing
	 * is cached; otherwise it is the cached pairs wrapped in braces, e.g. "3":"t1","5":"t2"
	 * becomes {"3":"t1","5":"t2"}, with the pairs in the cache map's order.
	 */
	public static void runInfoTask(Handler handle) {
		HttpQueryParams params = new HttpQueryParams("req_type", "51");
		params.add("pageSize", DEFAULT_PAGE_SIZE);
                //Add infos_times
		String requestJsonString = P.getPrefString("infos_times");
		if(TextUtils.isEmpty(requestJsonString)){
			requestJsonString = "";
		}else{
			requestJsonString = cacheString2RequestString(requestJsonString);
		}
		
		params.add("req_times", requestJsonString);
		new InfoHttpHandleTask(handle,params).execute();
	}
	
	/**
	 * Sends the same request type without a page size and reports to the listener. The cached
	 * pairs are wrapped in braces as stored, so an empty cache sends "{}", where the Handler
	 * variant sends "".
	 */
	public static void runInfoTask(OnNetResultListener onrl) {
                //获取缓存中的栏目更新时间
		String requestJsonString = P.getPrefString("infos_times", "");
		String[] params= new String[]{"req_type", "51", "req_times", '{'+requestJsonString+'}'};
		
		new HttpHandleTask(onrl, new HttpQueryParams(params)).execute();
	}

        
	public static final String AKEY_AD = "1";
	public static final String AKEY_HOME = "2";
	public static final String AKEY_TIPS = "3";
	
	/**
	 * Maps one server JSON object onto an InformationItem. A field is copied only when its key is
	 * present and its text is neither empty nor "null"; org.json's getString returns "null" for a
	 * JSON null. Returns null if anything throws, for example a non-numeric id, so callers must
	 * check for null.
	 */
	public static InformationItem createFromJSON(JSONObject jo) {
        	InformationItem item = new InformationItem();
        	try{
        		String jkey_column_id, jkey_column_name, jkey_title, jkey_content, jkey_display_area, jkey_link_url, jkey_title_img_url, jkey_content_img_url, jkey_code;
        		int param;
        		// Ids arrive as strings and are parsed with Integer.parseInt; a value such as
        		// "12a" throws and the whole item becomes null.
        		if(jo.has(JKEY_ID)){
                                String jkey_id = jo.getString(JKEY_ID);
                                if(!TextUtils.isEmpty(jkey_id) && !TextUtils.equals("null", jkey_id)){
                                    param = Integer.parseInt(jkey_id);
                                    item.setInfo_id(param);
                                }
        		}
			
			if(jo.has(JKEY_COLUMN_ID)){
                                jkey_column_id = jo.getString(JKEY_COLUMN_ID);
                                if(!TextUtils.isEmpty(jkey_column_id) && !TextUtils.equals("null", jkey_column_id)){
                                    param = Integer.parseInt(jkey_column_id);
                                    item.setC_id(param);
                                }
			}
			
			if(jo.has(JKEY_COLUMN_NAME)){
                                jkey_column_name = jo.getString(JKEY_COLUMN_NAME);
                                if(!TextUtils.isEmpty(jkey_column_name) && !TextUtils.equals("null", jkey_column_name)){
                                    item.setC_name(jkey_column_name);
                                }
			}
			
			if(jo.has(JKEY_TITLE)){
                                jkey_title = jo.getString(JKEY_TITLE);
                                if(!TextUtils.isEmpty(jkey_title) && !TextUtils.equals("null", jkey_title)){
                                    item.setTitle(jkey_title);
                                }
			}
			
			if(jo.has(JKEY_CONTENT)){
                                jkey_content = jo.getString(JKEY_CONTENT);
                                if(!TextUtils.isEmpty(jkey_content) && !TextUtils.equals("null", jkey_content)){
                                    item.setContent(jkey_content);
                                }
			}
			
			// The audit time becomes pub_at. All ordering, paging and clean-up in the cache
			// compares this text.
			if(jo.has(JKEY_AUDIT_TIME)){
				String jkey_audit_time = jo.getString(JKEY_AUDIT_TIME);
                                if(!TextUtils.isEmpty(jkey_audit_time) && !TextUtils.equals("null", jkey_audit_time)){
                                    item.setPub_at(jkey_audit_time);
                                }
			}
			
			if(jo.has(JKEY_DISPLAY_AREA)){
                                jkey_display_area = jo.getString(JKEY_DISPLAY_AREA);
                                if(!TextUtils.isEmpty(jkey_display_area) && !TextUtils.equals("null", jkey_display_area)){
                                    item.setDisplay_area(jkey_display_area);
                                }
			}
			  
                        if(jo.has(JKEY_LINK_URL)){
                            jkey_link_url = jo.getString(JKEY_LINK_URL);
                            if(!TextUtils.isEmpty(jkey_link_url) && !TextUtils.equals("null", jkey_link_url)){
                                item.setLink_url(jo.getString(JKEY_LINK_URL));
                            }
                        }
			
			// Only the URL forms of the two images are stored; the image id keys are not read.
			if(jo.has(JKEY_TITLE_IMG_URL)){
                                jkey_title_img_url = jo.getString(JKEY_TITLE_IMG_URL);
                                if(!TextUtils.isEmpty(jkey_title_img_url) && !TextUtils.equals("null", jkey_title_img_url)){
                                    item.setTitle_img(jkey_title_img_url);
                                }
			}
			
			if(jo.has(JKEY_CONTENT_IMG_URL)){
                                jkey_content_img_url = jo.getString(JKEY_CONTENT_IMG_URL);
                                if(!TextUtils.isEmpty(jkey_content_img_url) && !TextUtils.equals("null", jkey_content_img_url)){
                                    item.setContent_img(jkey_content_img_url);
                                }
			}
			
			if(jo.has(JKEY_CODE)){
				 jkey_code = jo.getString(JKEY_CODE);
                                if(!TextUtils.isEmpty(jkey_code) && !TextUtils.equals("null", jkey_code)){
                                    item.setRelCode(jkey_code);
                                }
			}
			
			if(jo.has(JKEY_THECOLUMN)){
				 String jkey_thecolumn = jo.getString(JKEY_THECOLUMN);
                                 if(!TextUtils.isEmpty(jkey_thecolumn) && !TextUtils.equals("null", jkey_thecolumn)){
                                    item.setThecolumn(jkey_thecolumn);
                                 }
			}
			
			// Counters go through S.toInt and default to 0 when absent, so every parsed item has
			// numeric counts.
			if(jo.has(JKEY_FAV)){
			    item.setFavNum(S.toInt(jo.getString(JKEY_FAV)));
			}else{
			    item.setFavNum(0);
			}
			
			if(jo.has(JKEY_SHARE)){
			    item.setShareNum(S.toInt(jo.getString(JKEY_SHARE)));
			}else{
			    item.setShareNum(0);
			}
			
			if(jo.has(JKEY_COMMENT)){
				item.setCommentNum(S.toInt(jo.getString(JKEY_COMMENT)));
			}else{
				item.setCommentNum(0);
			}
			
			if(jo.has(JKEY_TRANSMIT)){
				item.setTransmitNum(S.toInt(jo.getString(JKEY_TRANSMIT)));
			}else{
				item.setTransmitNum(0);
			}
			// New items start at flag 0. getItems with a non-zero argument selects only flag 0,
			// and updateFlag(1) raises these rows to 1.
			item.setFlag(0);
			
        	}catch(Exception e){
        		e.printStackTrace();
        		item = null;
        	}
        	return item;
        }
        /**
         * 把从数据库中查询到的数据初始化为对象
         * @param c
         * @return
         */
        public static InformationItem createFromCursor(Cursor c) {
    		// Reads by position and needs a cursor whose columns follow DB_FIELD_NAMES, as the
    		// fetches here and the UNION query in getFinanicalItems provide. Index 12 holds
    		// stockcode, which becomes relCode.
    		InformationItem info = new InformationItem();
    		info.setId(c.getInt(0));
    		info.setInfo_id(c.getInt(1));
    		info.setC_id(c.getInt(2));
    		info.setC_name(c.getString(3));
    		info.setTitle(c.getString(4));
    		info.setContent(c.getString(5));
    		info.setPub_at(c.getString(6));
    		info.setDisplay_area(c.getString(7));
    		info.setLink_url(c.getString(8));
    		info.setTitle_img(c.getString(9));
    		info.setContent_img(c.getString(10));
    		info.setFlag(c.getInt(11));
    		info.setRelCode(c.getString(12));
    		info.setFavNum(c.getInt(13));
    		info.setShareNum(c.getInt(14));
    		return info;
    	}

    	
    	/**
    	 * Writes every mapped field except _id, including thecolumn, and returns
    	 * DbAdapter.insertOrUpdate's result. An SQLException is thrown to the caller.
    	 */
    	public static long save(InformationItem item, boolean isAdd)throws SQLException{
    		ContentValues values = new ContentValues();
    		values.put(DKEY_INFO_ID, item.getInfo_id());
    		values.put(DKEY_CID, item.getC_id());
    		values.put(DKEY_CNAME, item.getC_name());
    		values.put(DKEY_TITLE, item.getTitle());
    		values.put(DKEY_CONTENT, item.getContent());
    		values.put(DKEY_PUB_AT, item.getPub_at());
    		values.put(DKEY_DISPLAY_AREA, item.getDisplay_area());
    		values.put(DKEY_LINK_URL, item.getLink_url());
    		values.put(DKEY_TITLE_IMG, item.getTitle_img());
    		values.put(DKEY_CONTENT_IMG, item.getContent_img());
    		values.put(DKEY_FLAG, item.getFlag());
    		values.put(DKEY_CTYPE,item.getThecolumn());
    		values.put(DKEY_COUNT_FAV, item.getFavNum());
    		values.put(DKEY_COUNT_SHARE, item.getShareNum());
        	values.put(DKEY_STOCKCODE, item.getRelCode());
    		return DbAdapter.insertOrUpdate("tb_info", values);
    		
    	}
	
        /**
         * 将返回的Json字符串 解析为InformationItem 列表
         * @param json
         * @return
         */
	public static List<InformationItem> jsonString2InfoList(String json){
		JSONObject jo = null;
            try {
                jo = new JSONObject(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }
		if(jo.has("content")){
                    try {
                        JSONArray array = jo.getJSONArray("content");
                        if(array!=null && array.length() > 0){
                            // Storing happens before conversion, so the rows are saved even if the
                            // returned list is discarded.
                            add(array);
                            return jsonArray2InfoList(array);	
                        }
                        
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
		}
		return null;
	}

	/**
	 * Converts entry by entry; a JSONException stops the loop and returns the items parsed so far.
	 * Entries that createFromJSON rejects are added as null.
	 */
	private static List<InformationItem> jsonArray2InfoList(JSONArray jsons){
            List<InformationItem> list = new ArrayList<InformationItem>();
            try {
                for(int i =0;i<jsons.length();i++){
                JSONObject jo = jsons.getJSONObject(i);
		list.add(createFromJSON(jo));
                }
            }catch(JSONException e){
		e.printStackTrace();
            }
            return list;
	}
        /**
         * 查询本地数据库中是否有某条资讯
         * @param info_id
         * @return
         */
	public static boolean isExistInfoById(int info_id){
		Cursor c = DbAdapter.execQuery("select 1 FROM tb_info where info_id = "+info_id+" limit 1");
		boolean found = false;
		
		if(c!=null && c.getCount() > 0){
			found = true;
		}
                //如果查询结果存在关闭查询
		if(c!=null)
			c.close();
		
		return found;
	}
	
	
	/**
	 * flagType 为 1 时，将 flag=0 的资讯置为 1
	 * @param flagType
	 */
	public static void updateFlag(int flagType){
		if(flagType == 1){
			DbAdapter.execSQL("update tb_info set "+DKEY_FLAG+"=1 where "+DKEY_FLAG+"=0");
		}
	}
	/**
	 * 更新某些字段 的状态
	 * @param sWhere
	 */
	public static void updateFlag(String sWhere){
		if(sWhere!=null){
			DbAdapter.execSQL("update tb_info set "+DKEY_FLAG+"="+DKEY_FLAG+"+ 1 where info_id in ("+toIdList(sWhere)+")");
		}
	}

	/**
	 * Parses each comma-separated id as a long and rejoins them, so " 5, 7,,9" becomes "5,7,9".
	 * Empty pieces are skipped, and a non-numeric piece throws NumberFormatException to the
	 * caller.
	 */
	private static String toIdList(String ids){
		StringBuilder sb = new StringBuilder();
		for(String id : ids.split(",")){
			String value = id.trim();
			if(value.length() == 0){
				continue;
			}
			if(sb.length() > 0){
				sb.append(',');
			}
			sb.append(Long.parseLong(value));
		}
		return sb.toString();
	}
	
	/**
	 * flag 0 returns every cached item; any other value returns only rows still at flag 0. Results
	 * are newest first by pub_at text.
	 */
	public static List<InformationItem> getItems(int flag){
		List<InformationItem> items = new ArrayList<InformationItem>();
		String sWhere = null;		
		
                if(flag==0){
                    sWhere = null;
		}else{
			sWhere = "  flag=0 ";
		}
		
                
		Cursor cr = DbAdapter.fetch("tb_info", DB_FIELD_NAMES, sWhere,null,"pub_at DESC");
		if(cr!=null){
			while(cr.moveToNext()){
				InformationItem item = createFromCursor(cr);
				if(item!=null)
					items.add(item);
			}
		}
		cr.close();
		return items;
	}
        
        /**
         * Takes the newest limit items of one column by c_id. The limit is carried inside the
         * order text, e.g. " pub_at DESC limit 20".
         */
        public static List<InformationItem> getItemsByColumn(int thecolumn,int limit){
            List<InformationItem> items = new ArrayList<InformationItem>();
            String sWhere = DKEY_CID+" = "+thecolumn;
            Cursor cr = DbAdapter.fetch("tb_info", DB_FIELD_NAMES, sWhere,null," "+"pub_at DESC"+" limit "+limit);
            if(cr!=null){
                while(cr.moveToNext()){
                    InformationItem item = createFromCursor(cr);
                    if(item!=null)
                            items.add(item);
                }
            }
            cr.close();
            L.d("items.size():"+items.size());
            return items;
        }
        /**
         * 查询比某条资讯日期更早的资讯
         * @param thecolumn 栏目ID
         * @param date 资讯日期
         * @param limit 限制数量
         * @return 资讯列表
         */
        public static List<InformationItem> getMoreItemsByColumn(int thecolumn,String date,int limit){
            List<InformationItem> items = new ArrayList<InformationItem>();
            String sWhere = DKEY_CID+" = "+thecolumn+" and pub_at<'"+date+"'";
            Cursor cr = DbAdapter.fetch("tb_info", DB_FIELD_NAMES, sWhere,null," "+"pub_at DESC"+" limit "+limit);
            if(cr!=null){
                while(cr.moveToNext()){
                    InformationItem item = createFromCursor(cr);
                    if(item!=null)
                            items.add(item);
                }
            }
            cr.close();
            return items;
        }
	/**
	 * Filters on the thecolumn column rather than c_id.
	 */
	public static List<InformationItem> getItemsByTheColumn(int thecolumn){
		List<InformationItem> items = new ArrayList<InformationItem>();
		
		String sWhere = DKEY_CTYPE+" = "+thecolumn;
		
		Cursor cr = DbAdapter.fetch("tb_info", DB_FIELD_NAMES, sWhere,null," "+"pub_at DESC");
		if(cr!=null){
			while(cr.moveToNext()){
				InformationItem item = createFromCursor(cr);
				if(item!=null)
					items.add(item);
			}
		}
		cr.close();
		return items;
	}
        /**
         * 获取首页的资讯items
         * @param icount 每个栏目取此值
         * @return 
         */
	public static List<InformationItem> getFinanicalItems(int icount){
		List<InformationItem> items = new ArrayList<InformationItem>();
                String columnids = P.getPrefString("ColumnIds");
                if(!S.isNull(columnids)){
                    String[] columnidlist = columnids.split(File.separator);
                    StringBuilder sb = null;
                    for(int j=0;j<columnidlist.length;j++){
                        
                        if(sb == null){
                            sb = new StringBuilder();
                        }else{
                            sb.append(" UNION ");
                        }
                        // Long.parseLong keeps the id numeric inside the SQL; a non-numeric id
                        // throws and ends the method.
                        sb.append( " select "+TextUtils.join(",", DB_FIELD_NAMES)+" from  (select * from tb_info where c_id="+Long.parseLong(columnidlist[j].trim())+
                                            " order by pub_at desc limit "+icount+") ");
                    }
                    if(sb != null){
                        sb.append(" order by c_id, pub_at DESC");
                        Cursor cr = DbAdapter.execQuery(sb.toString());
                        if(cr!=null){
				while(cr.moveToNext()){
					InformationItem item = createFromCursor(cr);
					if(item!=null)
						items.add(item);
				}
                        }
                        cr.close();
                    }     
                }
		return items;
	}
        /**
         * 获取首页的资讯items
         * @param icount 总共取此值
         * @return 
         */
	public static List<InformationItem> getItemsMain(int icount){
		List<InformationItem> items = new ArrayList<InformationItem>();
                String columnids = P.getPrefString("ColumnIds","");
                if(!S.isNull(columnids)){
                    String swhere = DKEY_CID + " in ("+toIdList(columnids.replace(File.separator, ",")) +")";
                    Cursor cr = DbAdapter.fetch("tb_info", DB_FIELD_NAMES,swhere, null, "  pub_at DESC limit "+icount);
                    if(cr!=null){
				while(cr.moveToNext()){
					InformationItem item = createFromCursor(cr);
					if(item!=null)
						items.add(item);
				}
                        }
                        cr.close();     
                }
		return items;
	}
	
        /**
         * 根据资讯ID获取某条资讯的内容
         * @param id
         * @return
         */
	public static InformationItem getItem(int id){
		InformationItem item = null ;
		String sWhere = DKEY_INFO_ID +"="+id;
		Cursor cr = DbAdapter.fetch("tb_info", DB_FIELD_NAMES, sWhere, null, null);
		if(cr!=null&&cr.moveToFirst()){
			item = createFromCursor(cr);
		}
		cr.close();
		return item;
	}
	
        /**
         * 根据资讯ID获取资讯的内容
         * @param id
         * @return
         */
	public static String getContent(int id){
		String content = "";
		String[] fields = new String[]{DKEY_CONTENT};
		String sWhere = DKEY_INFO_ID +"="+id;
		Cursor cr = DbAdapter.fetch("tb_info", fields, sWhere, null, null);
		if(cr!=null&&cr.moveToFirst()){
			content = cr.getString(0);
		}
		cr.close();
		return content;
	}
	
	/**
	 * 根据展示区域取第一条资讯的标题，并将该资讯的标志位加1
	 * @param area
	 * @return
	 */
	public static String getItemTitle(String area){
		String result = null;
		
		String[] field = new String[]{DKEY_TITLE, DKEY_INFO_ID};
		
		// Matching is by substring, so area "1" also matches a display_area such as "2,1".
		String sWhere = DKEY_DISPLAY_AREA+" like '%"+area+"%'";
		
		Cursor cr = DbAdapter.fetch("tb_info", field, sWhere, null, DKEY_FLAG+", "+DKEY_PUB_AT+" desc");
		if(cr!=null&&cr.moveToFirst()){
			result = cr.getString(0);
			//更新标志位加1
			DbAdapter.execQuery("update tb_info set flag=flag+1 where info_id="+cr.getLong(1));
		}
		cr.close();
		return result;
	}
	/**
	 * Same lookup, but returns defaultvalue when no item matches the area.
	 */
	public static String getItemTitle(String area, String defaultvalue){
		String result = null;
		result = getItemTitle(area);
		return result==null?defaultvalue:result;
	}
        /**
         * 获取需要展示的广告资讯
         * @return 
         */
	public static InformationItem getItemAD(){
		InformationItem item = null;
		
		String[] field = new String[]{DKEY_INFO_ID, DKEY_TITLE, DKEY_LINK_URL};
		
		String sWhere = DKEY_DISPLAY_AREA+" like '%"+AKEY_AD+"%'";
		
		try{
			Cursor cr = DbAdapter.fetch("tb_info", field, sWhere, null, DKEY_FLAG+", "+DKEY_PUB_AT+" desc");
			if(cr!=null&&cr.moveToFirst()){
				item = new InformationItem();
				item.setInfo_id((int)cr.getLong(0));
				item.setTitle(cr.getString(1));
				item.setLink_url(cr.getString(2));
				//更新标志位加1
				DbAdapter.execSQL("update tb_info set flag=flag+1 where info_id="+cr.getLong(0));
			}
			cr.close();
		}catch(Exception e){
			
		}
		
		return item;
	}
	/**
	 * Processes one sync response and returns the number of content entries handed to add, or 0
	 * for invalid JSON. Deletions run before additions, so an id listed in both delids and content
	 * ends up stored.
	 */
	public static int handleResult(String msgBody){
		int i = 0;
		
		JSONObject jo;
                try {
                    jo = new JSONObject(msgBody);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return 0;
                }
		if(jo.has("delids")){
			try {
				//删除服务器指定的资讯
				String del_infoids = jo.getString("delids");
				L.d("del_infoids:"+del_infoids);
				if(!S.isNull(del_infoids)){
					// The delids text goes to clear; unless it equals a mode keyword there, it is
					// treated as a comma-separated id list.
					clear(del_infoids);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(jo.has("content")){
				try {
					//获取条目数
					JSONArray infos = jo.getJSONArray("content");
					if(infos.length()>0){
						i = add(infos);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		
		// The audit-time cache is updated even when content is missing, because setCacheJSONString
		// defaults to an empty array. If it throws, the column list in the same block is not
		// refreshed.
		try {
                        //将接受json字符串缓存起来
                        setCacheJSONString(msgBody);
			if(jo.has("columnlist")){
				setColumnInfo(msgBody);
				saveColumnList(msgBody);
			}
		} catch (JSONException e) {
                    e.printStackTrace();
		} catch (ParseException e) {
                    e.printStackTrace();
		}
		return i;
	}
        /**
         * @param jsonString 缓存返回的JSON字符串
         * @throws JSONException 
         */
	public static void setCacheJSONString(String jsonString) throws JSONException, ParseException{
            String content = new JSONObject(jsonString).optString("content", "[]");
	    Map map = json2Map(content);
		
		StringBuilder requestJsonString = new StringBuilder("");
		
		String cacheString = P.getPrefString("infos_times");
		
		if(!TextUtils.isEmpty(cacheString)){
			Map cachemap = string2Map(cacheString);
			if(cachemap!=null){
				Set<Entry<Integer, String>> set = map.entrySet();
				Iterator<Entry<Integer, String>> it = set.iterator();
				while(it.hasNext()){
					Entry<Integer, String> entry = it.next();
					cachemap.put(entry.getKey(), entry.getValue());
				}
				Set<Entry<Integer, String>> cacheset = cachemap.entrySet();
				it = cacheset.iterator();
				while(it.hasNext()){
					Entry<Integer, String> entry = it.next();
					requestJsonString.append("\""+entry.getKey()+"\":\""+entry.getValue()+"\",");
				}
			}
		}else{
			Set<Entry<Integer, String>> set = map.entrySet();
			Iterator<Entry<Integer, String>> it = set.iterator();
			while(it.hasNext()){
				Entry<Integer, String> entry = it.next();
				requestJsonString.append("\""+entry.getKey()+"\":\""+entry.getValue()+"\",");
			}
		}

		String requestJsonStr = new String(requestJsonString);
		// Drops the trailing comma left by the loop, so the stored text parses back cleanly
		// through string2Map.
		if(requestJsonStr.endsWith(","))requestJsonStr = requestJsonStr.substring(0, requestJsonStr.length()-1);
		string2Map(requestJsonStr);
                //保存缓存
		P.setPrefString("infos_times", requestJsonStr);
	}
	
	/**
	 * Expects non-empty cached text, because string2Map returns null for empty input. Adds the
	 * braces that the stored form leaves out.
	 */
	public static String cacheString2RequestString(String cacheString){
		Map map = string2Map(cacheString);
		
		StringBuilder requestJsonString = new StringBuilder("");
		
		Set<Entry<Integer, String>> set = map.entrySet();
		Iterator<Entry<Integer, String>> it = set.iterator();
		while(it.hasNext()){
			Entry<Integer, String> entry = it.next();
			requestJsonString.append("\""+entry.getKey()+"\":\""+entry.getValue()+"\",");
		}
		
		String requestJsonStr = new String(requestJsonString);
		if(requestJsonStr.endsWith(","))requestJsonStr = requestJsonStr.substring(0, requestJsonStr.length()-1);

		return "{"+requestJsonStr+"}";
	}
	
	/**
	 * Keeps the first audit time seen for each column. Entries whose columnId is missing or
	 * "null", or that have no auditTime, are skipped.
	 */
	private static Map json2Map(String content)  throws JSONException{
		JSONArray array = new JSONArray(content);

		Map map = new HashMap();

		for(int i=0; i<array.length(); i++){
                    if(!TextUtils.equals(array.getJSONObject(i).optString(JKEY_COLUMN_ID,"null"),"null") && array.getJSONObject(i).has(JKEY_AUDIT_TIME)){
                        int columnId = array.getJSONObject(i).getInt(JKEY_COLUMN_ID);
                        String auditTime = array.getJSONObject(i).getString(JKEY_AUDIT_TIME);

                        if(!map.containsKey(columnId)){
                            map.put(columnId, auditTime);
                        }
                    }
		}
		return map;
	}
	
	/**
	 * Parses the stored pair format back into a map of integer column id to time text, or returns
	 * null for empty input. The quoted separator is replaced before quotes are stripped, so
	 * "3":"10:00" becomes "3=10:00" and keeps its own colon. A time containing a comma or '='
	 * would split wrongly.
	 */
	private static Map string2Map(String str){
		Map map = null;
		
		if(TextUtils.isEmpty(str)){
			return null;
		}else{
			map = new HashMap();
		}
		
		String[] items = str.replace("\":\"", "=").replace("\"", "").split(",");
		
		for(int i=0; i<items.length; i++){
			String[] iitems = items[i].split("=");
			map.put(Integer.parseInt(iitems[0]), iitems[1]);
		}
		return map;
	}
	
	/**
	 * itype 0 opens the column list with CATA_ID and CATA_NAME; any other itype opens the detail
	 * screen with INFO_ID. A null tip does nothing.
	 */
	public static void goActivity(Context context, InfoTip tip){
		if(tip!=null){
			Intent it = new Intent();
			if(tip.getItype()==0){
				//专栏
				it.putExtra("CATA_ID", tip.getId());
				it.putExtra("CATA_NAME", tip.getTitle());
				AppHelper.goActivity(context, ColumnListActivity.class, it);
			}else{
				//资讯
				it.putExtra("INFO_ID", tip.getId());
                                AppHelper.goActivity(context, FinanicalDetailActivity.class, it);
			}
			
		}
	}
	
	/**
	 * Mode keywords for clear; any other non-empty argument is taken as an id list.
	 */
	public static final String CLEAR_ALL = "ALL";
	public static final String CLEAR_ON_TIME = "OnTime";
	
	public static final String CLEAR_INFOS = "Clear_infos";//清除所有非专栏
        
	/**
	 * 清理资讯
	 */
	public static void clear(String sWhat) {
            
            	L.d("Info Clearing..."+sWhat);
		if(!TextUtils.isEmpty(sWhat)){
			try {
                                	if(sWhat.equals(CLEAR_ON_TIME)){
					//按每个栏目的条目限制 来清理资讯
					StringBuilder sb = null;
					String sWhere;
                                        int c_id;
					// Builds one OR term per distinct c_id, wrapped in a clause that spares rows
					// favorited in tb_flag.
					Cursor cr = DbAdapter.execQuery("select DISTINCT "+DKEY_CID+" FROM tb_info ORDER BY c_id DESC ");
					if(cr!=null){
						while(cr.moveToNext()){
							if(sb == null){
								sb = new StringBuilder(" where ("+DKEY_INFO_ID+" not in (select fid from tb_flag where ftype=0)) and (");
							}else
								sb.append(" or ");
							
                                                        c_id = cr.getInt(0);
							sb.append(" ("+DKEY_CID+"="+c_id);
							sb.append(" and pub_at <(select pub_at from ( select pub_at from  tb_info where "+DKEY_CID+"="+cr.getInt(0));
							// Deletes rows strictly older than the oldest of the column's newest
							// N, where N comes from Column.getColumnLimitById. With N 3 and 5
							// rows, the two oldest go; with fewer than N rows nothing does, and
							// rows tied with the cut-off stay.
							sb.append(" order by pub_at desc limit "+Column.getColumnLimitById( c_id)+") order by pub_at limit 1 ))");
						}
					}
					cr.close();
					
					if(sb!=null){
						sWhere = sb.append(")").toString();
					
						// Selects the rows to be removed so their image files can be deleted
						// before the rows themselves.
						cr = DbAdapter.execQuery("select "+DKEY_INFO_ID+",title_img,content_img from tb_info"+sWhere);
						sb = new StringBuilder();
						if(cr!=null){
							while(cr.moveToNext()){
								sb.append(new StringBuilder(String.valueOf(cr.getString(0))).append(",").toString());
								F.deleteInfoImg(cr.getString(0));
								F.deleteInfoSDImg(cr.getString(1));
								F.deleteInfoSDImg(cr.getString(2));
							}
						}
						cr.close();
						
						if(sb.length()>0){
							// The trailing "0" closes the comma-terminated list, e.g. "in
							// (12,15,0)".
							DbAdapter.execSQL("DELETE from tb_info where info_id in ("+sb.toString()+"0)");
						}
					}else{
						cr.close();
					}
				}else if(sWhat.equals(CLEAR_ALL)){//清楚所有
					P.removePref("infos_times");
					DbAdapter.execSQL("delete from tb_info");
					F.deleteAllImg();
				}else if(sWhat.equals(CLEAR_INFOS)){
                                        DbAdapter.execQuery("delete from tb_info where display_area like '%5%'"
                                                +" or display_area = '4' or  display_area = '2'");
					DbAdapter.execSQL("delete from tb_info where display_area like '%5%'"
                                                +" or display_area = '4' or  display_area = '2'");
					P.removePref("last_info_time");
				}else if(!S.isNull(sWhat)){
					DbAdapter.delete("tb_info", " info_id in ("+toIdList(sWhat)+")", null);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
        
	/**
	 * INFO 日常清理
	 */
	public static void clearOnTime(){
		clear(CLEAR_ON_TIME);
	}
        /**
         * 
         * @param infos json格式字符串
         * @return 
         */
	public static int update(String infos){
		return update(JSONHelper.getJsonArray(infos,null));
	}
	
	/**
	 * Saves each entry that parses. The return value is the array length, counting failed entries,
	 * or 0 for null.
	 */
	public static int update(JSONArray infos) {
		int i = 0;
		if (infos != null) {
			for (i = 0; i < infos.length(); i++) {
				try {
                                        //更新某条资讯
					InformationItem item = createFromJSON(infos.getJSONObject(i));
					if(item!=null)
						save(item,false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return i;
	}
	
	/**
	 * Saves each entry and returns the array length, including entries that failed. An
	 * SQLException from save is not caught here and ends the loop.
	 */
	public static int add(JSONArray infos){
		int i = 0;
		if(infos==null||infos.length()==0){
			return i;
		}
		
		InformationItem iItem;
		for(i=0;i<infos.length();i++){
			try {
                            
				iItem = createFromJSON(infos.getJSONObject(i));
				
				if(iItem!=null){
					L.d("infoid:"+iItem.getInfo_id()+"--columnid:"+iItem.getC_id());
                                        save(iItem,true);
				}
				// last_info_time comes only from entry 0; if that entry fails to parse, the
				// preference is left unchanged.
				if(i==0 && iItem!=null){//用新添加的第一条记录  来更新
					P.setPrefString("last_info_time", iItem.getPub_at());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return i;
	}


    /**
     * Looks up the id first, then updates the existing row or inserts a new one, writing the same
     * fields as save.
     */
    public static void saveInformation(InformationItem item){
		boolean isExist=isExistInfoById(item.getInfo_id());
		ContentValues values = new ContentValues();
    		values.put(DKEY_INFO_ID, item.getInfo_id());
    		values.put(DKEY_CID, item.getC_id());
    		values.put(DKEY_CNAME, item.getC_name());
    		values.put(DKEY_TITLE, item.getTitle());
		values.put(DKEY_CONTENT, item.getContent());
    		values.put(DKEY_PUB_AT, item.getPub_at());
    		values.put(DKEY_DISPLAY_AREA, item.getDisplay_area());
    		values.put(DKEY_LINK_URL, item.getLink_url());
    		values.put(DKEY_TITLE_IMG, item.getTitle_img());
    		values.put(DKEY_CONTENT_IMG, item.getContent_img());
    		values.put(DKEY_FLAG, item.getFlag());
    		values.put(DKEY_CTYPE,item.getThecolumn());
    		values.put(DKEY_COUNT_FAV, item.getFavNum());
    		values.put(DKEY_COUNT_SHARE, item.getShareNum());
        	values.put(DKEY_STOCKCODE, item.getRelCode());
		
		if(isExist){
			DbAdapter.update("tb_info", values, DKEY_INFO_ID+"= "+item.getInfo_id(), null);
		}else{
			DbAdapter.insert("tb_info", values);
		}
    }
    
        /**
         * Json 格式JSONArray 存储为 tb_info
         * @param infos
         */
	public static void addFromJsonArray(JSONArray infos){
                if(infos==null || infos.length() ==0){
                    return;
                }
                
                for(int i = 0;i < infos.length();i++){
			try {
				JSONObject jo = infos.getJSONObject(i);
				int info_id = Integer.parseInt(jo.getString(JKEY_ID));
				ContentValues values = new ContentValues();
				if(jo.has(JKEY_ID)){
					values.put(DKEY_INFO_ID, Integer.parseInt(jo.getString(InfoHelper.JKEY_ID)));
				}
				if(jo.has(JKEY_COLUMN_ID)){
					values.put(DKEY_CID, Integer.parseInt(jo.getString(InfoHelper.JKEY_COLUMN_ID)));
				}
				if(jo.has(JKEY_COLUMN_NAME)){
					values.put(DKEY_CNAME,jo.getString(JKEY_COLUMN_NAME));
                                }
				if(jo.has(JKEY_TITLE)){
					values.put(DKEY_TITLE, jo.getString(InfoHelper.JKEY_TITLE));
                                        
				}
				if(jo.has(JKEY_CONTENT)){
                                        values.put(DKEY_CONTENT, jo.getString(JKEY_CONTENT));
				}
				if(jo.has(JKEY_AUDIT_TIME)){
					values.put(DKEY_PUB_AT, jo.getString(JKEY_AUDIT_TIME));
				}
				if(jo.has(JKEY_DISPLAY_AREA)){
					values.put(DKEY_DISPLAY_AREA, jo.getString(JKEY_DISPLAY_AREA));
				}
				if(jo.has(JKEY_LINK_URL)){
					values.put(DKEY_LINK_URL, jo.getString(JKEY_LINK_URL));
				}
				if(jo.has(JKEY_TITLE_IMG_URL)){
					values.put(DKEY_TITLE_IMG, jo.getString(JKEY_TITLE_IMG_URL));
                                }
				if(jo.has(JKEY_CONTENT_IMG_URL)){
					values.put(DKEY_CONTENT_IMG, jo.getString(JKEY_CONTENT_IMG_URL));
                                }
				if(jo.has(JKEY_CODE)){
					values.put(DKEY_STOCKCODE, jo.getString(JKEY_CODE));
                                }
                                values.put(DKEY_FLAG, 0);
				boolean isExist=isExistInfoById(info_id);
				if(isExist){
					DbAdapter.update("tb_info", values, DKEY_INFO_ID+"= "+info_id, null);
				}else{
					DbAdapter.insert("tb_info", values);
				}
                                
				if(values.containsKey(JKEY_TITLE_IMG_URL)){
					String title_img_url = values.getAsString(JKEY_TITLE_IMG_URL);
				}
				if(values.containsKey(JKEY_CONTENT_IMG_URL)){
					String cont_img_id = values.getAsString(JKEY_CONTENT_IMG_URL);
				}
                                
			}catch(NumberFormatException e){
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	//收藏操作	
	public static List<InformationItem> getFavItems(){
		List<InformationItem> items = new ArrayList<InformationItem>();
		String sql = "select fid, i.title, i.c_name from tb_flag f, tb_info i where f.ftype=0 and f.fid=i.info_id order by f.tag desc";
		Cursor cr = DbAdapter.execQuery(sql);
		if (cr != null) {
			while (cr.moveToNext()) {
				InformationItem item = new InformationItem(cr.getInt(0), cr.getString(1));
				item.setC_name(cr.getString(2));
				if(item!=null)
					items.add(item);
			}
		}
		cr.close();
		return items;
	}
	
	/**
	 * Records a favorite locally, adds one to count_fav and reports it with req_type 52 and
	 * evaluateType 1, with no listener. Returns true regardless; calling it twice adds two flag
	 * rows and two increments.
	 */
	public static boolean addFav(int info_id){
		ContentValues cv = new ContentValues();
		cv.put("ftype", 0);
		cv.put("fid", info_id);
		cv.put("tag", String.valueOf(System.currentTimeMillis()));
		DbAdapter.insert("tb_flag", cv);
		DbAdapter.execSQL("update tb_info set count_fav=count_fav+1 where info_id="+info_id);
		String[]  params = new String[]{"req_type", "52", "evaluateType", "1",
			"content_id", String.valueOf(info_id)};
		OnNetResultListener onrl = null;
		new HttpHandleTask(onrl, new HttpQueryParams(params)).execute();
		return true;
	}
	
	/**
	 * Removes every favorite row for the id; count_fav is not lowered.
	 */
	public static boolean cancelFav(int info_id) {
		DbAdapter.execSQL("delete  from tb_flag where ftype=0 and fid="+info_id);
		return true;
	}
	
	/*处理 分享部分*/
	
	//根据资讯分享内容
	public static String contentShare(InformationItem item) {
		return new StringBuilder(String.format(A
				.getRS(R.string.share_content_share), item.getTitle()))
				.append("\n")
				.append(String.format("http://share.example:8989/androidService/getArticlebyId.html?content_id=%1$s",
						item.getInfo_id())).toString();
	}

	/**
	 * Reports the share with evaluateType 0, adds one to the local count_share and returns the
	 * stored count, or 0 when the row is absent.
	 */
	public static int addShare(int info_id) {
		String[] params = new String[] { "req_type",
				"52", "evaluateType", "0",
				"content_id", String.valueOf(info_id) };

		OnNetResultListener onrl = null;
		new HttpHandleTask(onrl, new HttpQueryParams(params)).execute();
		DbAdapter.execSQL("update tb_info set  count_share=count_share+1 where info_id="+info_id);
		
		int iShare = 0;
		Cursor cr = DbAdapter.execQuery("select count_share from tb_info where info_id="+info_id);
		if(cr!=null&&cr.moveToFirst()){
			iShare = cr.getInt(0);
		}
		cr.close();
		
		return iShare;
	}
        /**
         * @param jsonString json格式字符串
         * 获取栏目信息
         */
	public static void setColumnInfo(String jsonString){
		String jsonContent = JSONHelper.getJsonArrayString(jsonString, "columnlist");
		String normalcolumnids = "",specialcolumnids = "",weibocolumnids = "";
                String specialcolumnName = "",weibocolumnName = "";
                
		try {
                    JSONArray jsons = new JSONArray(jsonContent);
                    for(int i = 0;i<jsons.length();i++){
                    	JSONObject jo = jsons.getJSONObject(i);
                        String id = jo.getString(JKEY_ID);
                        String thecolumn = jo.getString(JKEY_THECOLUMN);
                        String columnName = jo.getString(JKEY_COLUMNNAME);
                        
                    	if(TextUtils.equals(JKEY_NORMALCOLUMNID, thecolumn)){//thecolumn=1 普通用户栏目
                    		// Every normal id gets a trailing separator here; the one left at the
                    		// end is stripped after the loop, so 3 and 7 give "3/7".
                    		if(i != jsons.length()){
                                    normalcolumnids += id+File.separator;
                        	}else{
                        		normalcolumnids += id;
                        	}
                    	}else if(TextUtils.equals(JKEY_SPECIALCOLUMNID, thecolumn)){//thecolumn=0 推广专栏
                            String imageUrl = jo.getString(JKEY_SPECIALCOLUMNIMGURL);
                            specialcolumnids = id;
                            specialcolumnName = columnName;
                            if(!TextUtils.isEmpty(imageUrl)){
                            	P.setPrefString("specialcolumnpic", imageUrl);
                            }
                    	}else if(TextUtils.equals(JKEY_WEIBOCOLUMNID, thecolumn)){
                            weibocolumnids = id;
                            String imageUrl = jo.getString(JKEY_SPECIALCOLUMNIMGURL);
                            if(!TextUtils.isEmpty(imageUrl)){
                            	P.setPrefString("weibo_ColumnIdpic", imageUrl);
                            }
                            weibocolumnName = columnName;
                    	}
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
		
                if(normalcolumnids.endsWith(File.separator)){
                    normalcolumnids = normalcolumnids.substring(0, normalcolumnids.length()-1);
                }
                if(specialcolumnids.endsWith(File.separator)){
                    specialcolumnids = specialcolumnids.substring(0, specialcolumnids.length()-1);
                }
                if(weibocolumnids.endsWith(File.separator)){
                    weibocolumnids = weibocolumnids.substring(0, weibocolumnids.length()-1);
                }
                
                
                P.setPrefString("ColumnIds", normalcolumnids);
                P.setPrefString("Special_ColumnIds", specialcolumnids);
                P.setPrefString("weibo_ColumnIds", weibocolumnids);
                P.setPrefString("Special_ColumnName", specialcolumnName);
                P.setPrefString("weibo_ColumnIdName", weibocolumnName);
	}
        
        /**
         * Turns each column entry into a Column stamped with the current date and flag 0, then
         * passes the list to Column.saveColumnList. The list is null for an empty array and holds
         * only the earlier entries if one throws.
         */
        public static void saveColumnList(String jsonString) {
		String jsonContent = JSONHelper.getJsonArrayString(jsonString, "columnlist");
                List<Column> list = null;
		try {
                    JSONArray jsons = new JSONArray(jsonContent);
                    if(jsons!=null && jsons.length()> 0){
                        list = new ArrayList<Column>();
                        for(int i = 0; i < jsons.length(); i++){
                            JSONObject jo;
                            jo = jsons.getJSONObject(i);
                            
                            int id = jo.getInt(JKEY_ID);
                            int thecolumn = jo.getInt(JKEY_THECOLUMN);
                            String columnName = jo.getString(JKEY_COLUMNNAME);
                            int columnLimit = jo.getInt(JKEY_COLUMNLIMIT);
                            int status = jo.getInt(JKEY_COLUMNSTATUS);
                            
                            Column item = new Column();
                            item.setAtime(S.formatDATE_F(new Date(System.currentTimeMillis())));
                            item.setCtype(thecolumn);
                            item.setFlag(0);
                            item.setName(columnName);
                            item.setColumn_limit(columnLimit);
                            item.setStatus(status);
                            item.setId(id);
                            list.add(item);
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                Column.saveColumnList(list);
	}
        
	/**
	 * True when a tb_flag row with ftype 0 exists for the id.
	 */
	public static boolean isFav(int info_id){
		boolean isFav = false;
		String sql = "select 1 from tb_flag where ftype=0 and fid="+info_id;
		Cursor cr = DbAdapter.execQuery(sql);
		if (cr != null) {
			if(cr.moveToFirst()){
				isFav = true;
			}
		}
		cr.close();
		
		return isFav;
	}
        
}
