/*
 * News item model that serves both as a table schema and as a Parcelable. F, FIELDS and SQL_CREATE
 * describe the stored columns, while the instance fields hold one item; writeToParcel and the
 * Parcel constructor carry an item between components, and CREATOR is how Android rebuilds it.
 * Only part of the state travels in the parcel, so commentNum, transmitNum, both url ids and the
 * selection flag return to their defaults after a round trip.
 */
package com.meldalix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InformationItem implements Parcelable{
	public static final int CTYPE_SUBJECT = 0;
	public static final int CTYPE_NORMAL = 1;
	/**
	 * 快讯
	 */
	public static final int CTYPE_ADVERT = 2;
	/**
	 * 微吧
	 */
	public static final int CTYPE_WEIBO = 3;
	/**
	 * Shares the value 3 with CTYPE_WEIBO, so a ctype of 3 matches both constants.
	 */
	public static final int CTYPE_SUBJECT2 = 3;
	

	   /**
	    * Key names for the stored columns; CREATE_TIME, INFO and C_STATUS name keys that
	    * SQL_CREATE does not define.
	    */
	   public static class F{
	      public static final String ID = "_id";
	      public static final String INFO_ID = "info_id";
	      public static final String C_ID="c_id";
	      public static final String STOCKCODE="stockcode";
	      public static final String C_NAME="c_name";
	      public static final String LINK_URL="link_url";
	      public static final String TITLE = "title";
	      public static final String CONTENT = "content";
	      public static final String FLAG = "flag";
	      public static final String PUB_AT = "pub_at";
	      public static final String DISPLAY_AREA = "display_area";

	      public static final String COUNT_FAV="count_fav";
	      public static final String COUNT_SHARE="count_share";
	      public static final String TITLE_IMG = "title_img";
	      public static final String CONTENT_IMG = "content_img";
	      public static final String CREATE_TIME = "createTime";
	      public static final String INFO = "info";
	      public static final String C_STATUS = "status";
	      public static final String THECOLUMN = "thecolumn";

	   }

	   /**
	    * info_id is UNIQUE, so a plain insert of a second row with the same info_id fails under
	    * SQLite's default conflict rule; _id is the local autoincrement key.
	    */
	   public static final String SQL_CREATE = "(_id integer primary key autoincrement,info_id integer UNIQUE,c_id integer,c_name text,title text,content text,pub_at text,display_area text,link_url text,title_img text,content_img text,flag integer,count_share integer,count_fav integer,thecolumn integer,stockcode text)";

	   /**
	    * Lists all 16 columns in SQL_CREATE order, so a cursor over this projection has _id at
	    * index 0 and stockcode at index 15.
	    */
	   public static final String[] FIELDS = {"_id","info_id","c_id","c_name","title","content","pub_at","display_area","link_url","title_img","content_img","flag","count_share","count_fav","thecolumn","stockcode"};
	   private int id;
	   private int info_id;
	   private int c_id;
	   private String c_name;
	   private String title;
	   private String content;
	   private String pub_at;
	   private String display_area;
	   private String link_url;
	   private String title_img;
	   private String content_img;
	   /**
	    * 是否已读0.未读 1. 已读 
	    */
	   private int flag;
	   /**
	    * 分享数
	    */
	   private int shareNum=0;
	   /**
	    * 收藏数
	    */
	   private int favNum=0;
	   /**
	    * 评论数
	    */
	   private int commentNum=0;
	   /**
	    * 目录ID
	    */
	   private String thecolumn;
	   
	   public String getThecolumn() {
		return thecolumn;
	}

	public void setThecolumn(String thecolumn) {
		this.thecolumn = thecolumn;
	}

	/**
	    * 转发数
	    */
	   private int transmitNum=0;
	   
	   
	   /**
	    * title_url_id and content_url_id are neither in FIELDS nor parcelled; they exist only on
	    * the in-memory object.
	    */
	   private String title_url_id;
	   private String content_url_id;
	   
	   /**
	    * UI selection state, false on every new or unparcelled item.
	    */
	   private boolean isSelected = false;
	   
	   private String relCode;
	
	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}
	/**
	 * Increments the in-memory count and returns it, e.g. 4 becomes 5; nothing is written to the
	 * table here.
	 */
	public int addShareNum() {
		shareNum += 1;
		return shareNum;
	}

	public int getFavNum() {
		return favNum;
	}

	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getTransmitNum() {
		return transmitNum;
	}

	public void setTransmitNum(int transmitNum) {
		this.transmitNum = transmitNum;
	}

	public String getTitle_url_id() {
		return title_url_id;
	}

	public void setTitle_url_id(String title_url_id) {
		this.title_url_id = title_url_id;
	}

	public String getContent_url_id() {
		return content_url_id;
	}

	public void setContent_url_id(String content_url_id) {
		this.content_url_id = content_url_id;
	}

	/**
	 * The empty constructor leaves ints at 0, strings null and counters at their initializers.
	 */
	public InformationItem(){}
	/**
	 * Sets only info_id and title; everything else keeps its default.
	 */
	public InformationItem(int info_id,String title){
		this.info_id = info_id;
		this.title = title;
	}
	
	   
	   /**
	    * Must read in exactly the order writeToParcel writes: three ints, ten strings, then three
	    * ints; adding, dropping or moving a field on one side shifts every later value.
	    */
	   public InformationItem(Parcel in){
		   id=in.readInt();
		   info_id=in.readInt();
		   c_id = in.readInt();
		   c_name=in.readString();
		   title=in.readString();
		   content=in.readString();
		   pub_at=in.readString();
		   display_area=in.readString();
		   link_url=in.readString();
		   title_img=in.readString();
		   content_img=in.readString();
		   relCode = in.readString();
		   thecolumn = in.readString();
		   
		   // favNum comes before shareNum on both sides; swapping only one side would exchange the
		   // two counts.
		   favNum = in.readInt();
		   shareNum = in.readInt();
		   flag = in.readInt();
		   
	   }
	   
	   /**
	    * Android requires this public static field named CREATOR to rebuild items;
	    * createFromParcel delegates to the Parcel constructor, and newArray returns an array of
	    * nulls to be filled.
	    */
	   public static final Parcelable.Creator<InformationItem> CREATOR = new Parcelable.Creator<InformationItem>() {

		   @Override  
		   public InformationItem createFromParcel(Parcel source) {
		  
		   return new InformationItem(source);  
		   }  
		  
		   @Override  
		   public InformationItem[] newArray(int size) {  
		   return new InformationItem[size];  
		   }  
	   };
	   
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getInfo_id() {
		return info_id;
	}
	public void setInfo_id(int info_id) {
		this.info_id = info_id;
	}
	public int getC_id() {
		return c_id;
	}
	public void setC_id(int c_id) {
		this.c_id = c_id;
	}
	public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPub_at() {
		return pub_at;
	}
	public void setPub_at(String pub_at) {
		this.pub_at = pub_at;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public String getDisplay_area() {
		return display_area;
	}
	public void setDisplay_area(String display_area) {
		this.display_area = display_area;
	}
	public String getTitle_img() {
		return title_img;
	}
	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}
	public String getContent_img() {
		return content_img;
	}
	public void setContent_img(String content_img) {
		this.content_img = content_img;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	

	/**
	 * Sets only title and link_url, leaving info_id at 0.
	 */
	public InformationItem(String title, String link_url){
	    this.title = title;
	    this.link_url = link_url;
	}
	
	

	public String getRelCode() {
		return relCode;
	}

	public void setRelCode(String relCode) {
		this.relCode = relCode;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored; this sequence is the layout the Parcel constructor reads back, with
	 * relCode and thecolumn written after content_img.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		   dest.writeInt(info_id);
		   dest.writeInt(c_id);
		   dest.writeString(c_name);
		   dest.writeString(title);
		   dest.writeString(content);
		   dest.writeString(pub_at);
		   dest.writeString(display_area);
		   dest.writeString(link_url);
		   dest.writeString(title_img);
		   dest.writeString(content_img);
		   dest.writeString(relCode);
		   dest.writeString(thecolumn);
		   
		   dest.writeInt(favNum);
		   dest.writeInt(shareNum);
		   dest.writeInt(flag);
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelect) {
		this.isSelected = isSelect;
	}
	
	
}
