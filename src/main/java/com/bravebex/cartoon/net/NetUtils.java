/*
 * Builds GET and POST requests for one comic backend and turns the JSON replies into entity
 * objects for the app's screens. Each public method puts a fixed Type value and its own arguments
 * into the caller's map, turns the map into a query string with Url, and sends it through the
 * shared CartoonApplication.mHttpUtils client. The anonymous NetUtilsCallBack subclass parses
 * responseInfo.result with Gson or org.json and reports to the caller's NetCallBack. It calls
 * Success with the parsed value, or Failed with a message on a transport error or on any parse
 * exception. Account calls hand the reply to UserRequestCallBack instead of parsing it here. The
 * caller's map is changed in place and never cleared, so keys put by one call stay in it for the
 * next call that reuses the same map.
 */
package com.bravebex.cartoon.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.entity.Activities;
import com.bravebex.cartoon.entity.ActivitiesComment;
import com.bravebex.cartoon.entity.AdEntity;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.entity.CartoonContent;
import com.bravebex.cartoon.entity.CartoonDetailsEntity;
import com.bravebex.cartoon.entity.CategoryEntity;
import com.bravebex.cartoon.entity.CategoryType;
import com.bravebex.cartoon.entity.ComicJsonEntity;
import com.bravebex.cartoon.entity.Comment;
import com.bravebex.cartoon.entity.Interact;
import com.bravebex.cartoon.entity.InteractList;
import com.bravebex.cartoon.entity.InteractPraise;
import com.bravebex.cartoon.entity.Message;
import com.bravebex.cartoon.entity.MessageList;
import com.bravebex.cartoon.entity.NewestEntity;
import com.bravebex.cartoon.entity.RecommendList;
import com.bravebex.cartoon.entity.ReplyComment;
import com.bravebex.cartoon.entity.RidiculeList;
import com.bravebex.cartoon.entity.SearchCartoon;
import com.bravebex.cartoon.entity.Update;
import com.bravebex.cartoon.entity.User;
import com.bravebex.cartoon.entity.UserDetail;
import com.bravebex.cartoon.entity.UserFocusList;
import com.bravebex.cartoon.entity.UserInteractList;
import com.bravebex.cartoon.entity.downloadEntity;
import com.bravebex.cartoon.module.Main.ImageWrapper;
import com.bravebex.cartoon.net.CallBack.NetUtilsCallBack;
import com.bravebex.cartoon.net.CallBack.UserRequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.entity.InputStreamEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holder of static request methods with no instance state; the only shared values are the base
 * address below and the HTTP client kept on CartoonApplication.
 */
public class NetUtils {
	/**
	 * Prefix for every endpoint and image path. Url and getImageUrl both concatenate onto it, so
	 * its trailing slash is what joins it to relative paths such as json/ComicJson.aspx.
	 */
	public static final String URL="http://api.comic.example/";

		/**
		 * Joins the base and a server-relative path by plain concatenation with no separator
		 * added, so a path like img/a.jpg becomes the base followed directly by img/a.jpg.
		 */
		public static String getImageUrl(String url){
			return String.format("%s%s", NetUtils.URL,url);
		}
	
	   /**
	    * Fetches one page of the home list and wraps each comic as an ImageWrapper for a grid.
	    * flag chooses the poster variant by position, and the result or any error goes to
	    * netCallBack once the reply arrives.
	    */
	   public static void getMainList(final Activity activity,HashMap<String, String> hashMap,int pageindex,int pagesize,final boolean flag,final NetCallBack<List<ImageWrapper>> netCallBack){
		   // The same map may already hold keys from an earlier call; these three puts overwrite
		   // their own keys but leave any other entries to be sent as well.
		   hashMap.put("Type", "HomePage");
		   hashMap.put("pageindex",String.valueOf(pageindex));
		   hashMap.put("pagesize",String.valueOf(pagesize));
		   // pageindex and pagesize always reach the query, because String.valueOf of an int is
		   // never empty and Url only drops null or empty values.
		   String url=Url("json/ComicJson.aspx",hashMap);
		   CartoonApplication.mHttpUtils.send(HttpMethod.GET, url, new NetUtilsCallBack<String>(activity, null) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
							// Gson maps the whole reply onto ComicJsonEntity. An empty body makes
							// fromJson return null, and a missing Comic array makes mainlist null;
							// either way the following dereference throws into the catch below,
							// which reports Failed.
							ComicJsonEntity.MainList[] mainlist=new Gson().fromJson(responseInfo.result, ComicJsonEntity.class).getComic();
							Log.d("test", responseInfo.result);
							List<ImageWrapper> imagelist=new ArrayList<ImageWrapper>();
							for(int i=0;i<mainlist.length;i++){
								ComicJsonEntity.MainList mainitem=mainlist[i];
								ImageWrapper wrapper=new ImageWrapper();
								// With flag set, the poster is chosen by position: items 0 and 2
								// use PostersImg2, items 1 and 3 use PostersImg1, and every item
								// from 4 on uses PostersImg2. Without flag every item uses
								// PostersImg2. For example, a six-item page gives Img2, Img1,
								// Img2, Img1, Img2, Img2.
								if(flag){
									if(i==0){
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg2());
									}else if(i==1){
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg1());	
									}else if(i==2){
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg2());
									}
									else if(i==3){
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg1());
									}
									else{
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg2());
										
									}
								}else{
									wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg2());
								}
								// obj keeps the whole parsed item for the screen that opens it. id
								// is the position within this page, so it restarts at 0 on every
								// page, and it is not the comic's own ID.
								wrapper.obj=mainitem;
								wrapper.id=i;
								wrapper.titleName=mainitem.getComicName();
								wrapper.width=340;
								imagelist.add(wrapper);
							}
							// A null netCallBack is allowed; the reply is then parsed and
							// discarded.
							if(netCallBack!=null){
								netCallBack.Success(imagelist);
							}
						
					} catch (Exception e) {
						if(netCallBack!=null){
							netCallBack.Failed(e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					if(netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
		});
	   }
	   
	   /**
	    * Same flow as getMainList for the Popularity list, with an extra Sort key. Here the flag
	    * pattern starts with PostersImg1, and each wrapper also carries the comic's ID.
	    */
	   public static void Popularity(final Activity activity,HashMap<String, String> hashMap,int pageindex,int pagesize,String Sort,final boolean flag,final NetCallBack<List<ImageWrapper>> netCallBack){
		   hashMap.put("Type", "Popularity");
		   hashMap.put("pageindex",String.valueOf(pageindex));
		   hashMap.put("pagesize",String.valueOf(pagesize));
		   // Sort is put as given. A null or empty Sort is left out of the URL by Url, but the key
		   // still stays in the caller's map.
		   hashMap.put("Sort", Sort);
		   String url=Url("json/ComicJson.aspx",hashMap);
		   CartoonApplication.mHttpUtils.send(HttpMethod.GET, url, new NetUtilsCallBack<String>(activity, null) {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
							ComicJsonEntity.MainList[] mainlist=new Gson().fromJson(responseInfo.result, ComicJsonEntity.class).getComic();
							Log.d("test", responseInfo.result);
							List<ImageWrapper> imagelist=new ArrayList<ImageWrapper>();
							for(int i=0;i<mainlist.length;i++){
								ComicJsonEntity.MainList mainitem=mainlist[i];
								ImageWrapper wrapper=new ImageWrapper();
								// With flag set, items 0, 2 and 4 use PostersImg1, and items 1 and
								// 3 use PostersImg2, as does every item from 5 on. A six-item page
								// gives Img1, Img2, Img1, Img2, Img1, Img2; without flag all items
								// use Img2.
								if(flag){
									if(i==0){
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg1());
									}else if(i==1){
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg2());	
									}else if(i==2){
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg1());
									}else if(i==3){
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg2());
									}else if(i==4){
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg1());	
									}
									else{
										wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg2());
									}
								}else{
									wrapper.url=String.format("%s/%s",NetUtils.URL ,mainitem.getPostersImg2());
								}
								wrapper.obj=mainitem;
								wrapper.id=i;
								wrapper.titleName=mainitem.getComicName();
								wrapper.width=340;
								// comicId is filled only in this list; wrappers from getMainList
								// leave it unset and carry the ID only inside obj.
								wrapper.comicId = mainitem.getID();
								imagelist.add(wrapper);
							}
							if(netCallBack!=null){
								netCallBack.Success(imagelist);
							}
						
					} catch (Exception e) {
						if(netCallBack!=null){
							netCallBack.Failed(e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					if(netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
		});
	   }
	   
		/**
		 * Adds no Type key, so the caller's map alone decides the query sent to the advertisement
		 * endpoint. An empty map yields the bare endpoint, because Url trims the trailing question
		 * mark.
		 */
		public static void getAds(final Activity activity,HashMap<String, String> hashMap,final NetCallBack<AdEntity.Ad[]> netCallBack ){
				CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/AdvertisementJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
								// The Advertisement array is passed on as parsed, and it may be
								// null if the reply has no such field.
								AdEntity.Ad[] ads=new Gson().fromJson(responseInfo.result, AdEntity.class).getAdvertisement();
								if(netCallBack!=null){
									netCallBack.Success(ads);
								}
							
						} catch (Exception e) {
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * Requests one comic's detail record by id. When a user is logged in, their profile id is
		 * sent too, so the reply can reflect that user.
		 */
		public static void getCartoonDetails(final Activity activity,HashMap<String, String> hashMap,final NetCallBack<CartoonDetailsEntity.CartoonDetails[]> netCallBack ,final String id ){
			hashMap.put("Type", "Detail");
			hashMap.put("ID", id);
			// The check keeps anonymous use working: without a logged-in user the UserProfileId
			// key is left out rather than sent.
			if(UserManager.getUserManager().getUserInfo() != null){
				hashMap.put("UserProfileId", UserManager.getUserManager().getUserInfo().getID());
			}
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
						// The Comic field is parsed as an array, although the caller normally
						// looks at one comic. An empty array is passed on as it is.
						CartoonDetailsEntity.CartoonDetails[] details=new Gson().fromJson(responseInfo.result, CartoonDetailsEntity.class).getComic();
						if(netCallBack!=null){
							netCallBack.Success(details);
						}
						
					} catch (Exception e) {
						if(netCallBack!=null){
							netCallBack.Failed(e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					if(netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
		});
	}
		
		/**
		 * Loads the page images of one episode. The comic id and the episode number go as ComicID
		 * and Episode, and the Comic list from the reply becomes the result.
		 */
		public static void getContent(final Activity activity,HashMap<String, String> hashMap,final NetCallBack<List<CartoonContent.ContentImg>> netCallBack ,final String id,final int chapter){
			hashMap.put("Type", "Content");
			hashMap.put("ComicID", id);
			// The int is formatted as decimal text, so chapter 3 is sent as Episode=3.
			hashMap.put("Episode", String.format("%s", chapter));
			Log.d("test", "id="+id+" episode="+chapter);
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
						Log.d("read", "result"+responseInfo.result);
						// A reply without a Comic field gives a null list, which is still
						// delivered through Success.
						List<CartoonContent.ContentImg> imglist=new Gson().fromJson(responseInfo.result, CartoonContent.class).getComic();
						if(netCallBack!=null){
							netCallBack.Success(imglist);
						}
						
					} catch (Exception e) {
						if(netCallBack!=null){
							netCallBack.Failed(e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					if(netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
		});
	}

	    /**
	     * The wildcard map type lets callers pass a Map<String, Object> as well as a Map<String,
	     * String>. EndState is sent as a number, and what each value means is decided by the
	     * caller and the server.
	     */
	    public static void getNewest(final Activity activity,Map<String, ? super String> hashMap,int pageindex,int pagesize,int endstate,final NetCallBack<NewestEntity> netCallBack){
		   hashMap.put("Type", "NewList");
		   hashMap.put("pageindex",String.valueOf(pageindex));
		   hashMap.put("pagesize",String.valueOf(pagesize));
		   hashMap.put("EndState", String.valueOf(endstate));
		   CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
								Log.d("test", "re == "+responseInfo.result);
								// The whole NewestEntity is delivered, so paging fields and the
								// list both reach the caller.
								NewestEntity entity=new Gson().fromJson(responseInfo.result, NewestEntity.class);
								if(netCallBack!=null){
								netCallBack.Success(entity);
							}
					} catch (Exception e) {
						if(netCallBack!=null){
							netCallBack.Failed(e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					if(netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
		});
	}	 
	    
	    /**
	     * Asks for every category at once, without paging, and delivers the CategoryEntity parsed
	     * from the reply.
	     */
	    public static void getCategory(final Activity activity,HashMap<String, String> hashMap,final NetCallBack<CategoryEntity> netCallBack){
	    	hashMap.put("Type", "TypeAll");
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
								Log.d("test", "re == "+responseInfo.result);
								CategoryEntity entity=new Gson().fromJson(responseInfo.result, CategoryEntity.class);
								if(netCallBack!=null){
								netCallBack.Success(entity);
							}
					} catch (Exception e) {
						if(netCallBack!=null){
							netCallBack.Failed(e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					if(netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
		});
	}
	    
	    /**
	     * Lists comics of one ComicType, paged and filtered by EndState. The category key is
	     * ComicType, which is different from the TypeAll request in getCategory.
	     */
	    public static void getCategoryType(final Activity activity,HashMap<String, String> hashMap,int pageindex,int pagesize,String type,int endstate,final NetCallBack<CategoryType> netCallBack){
			   hashMap.put("Type", "TypeList");
			   hashMap.put("pageindex",String.valueOf(pageindex));
			   hashMap.put("pagesize",String.valueOf(pagesize));
			   hashMap.put("ComicType", type);
			   hashMap.put("EndState", String.valueOf(endstate));
			   CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
									// A malformed reply throws inside fromJson and is reported as
									// Failed; a reply that is valid but empty delivers whatever
									// Gson leaves in the CategoryType fields.
									CategoryType entity=new Gson().fromJson(responseInfo.result, CategoryType.class);
									if(netCallBack!=null){
									netCallBack.Success(entity);
								}
						} catch (Exception e) {
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
	   }
	    /**
	     * Sends the registration fields as query parameters of a GET. Any null or empty argument
	     * is left out of the URL by Url, so optional fields such as the signature may be blank.
	     */
	    public static void Register(final Activity activity,HashMap<String, String> hashMap,String email,String password,String nickname,String imei,String IndividualitySignature,String Gender,final NetCallBack<String> netCallBack ){
				hashMap.put("Type", "Register");
				hashMap.put("Email", email);
				hashMap.put("Password", password);
				hashMap.put("Nickname", nickname);
				hashMap.put("imei", imei);
				hashMap.put("IndividualitySignature", IndividualitySignature);
				hashMap.put("Gender", Gender);
			    // The reply is interpreted by UserRequestCallBack, which receives netCallBack;
			    // this method adds no parsing of its own.
			    CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new UserRequestCallBack(activity, netCallBack));
	    }
	    
	    
	    /**
	     * Logs in by email and password through the user endpoint; the result reaches netCallBack
	     * through UserRequestCallBack.
	     */
	    public static void Login(final Activity activity,HashMap<String, String> hashMap,String email,String password,final NetCallBack<String> netCallBack){
			hashMap.put("Type", "Login");
			hashMap.put("Email", email);
			hashMap.put("Password", password);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new UserRequestCallBack(activity, netCallBack));
	    }
	    
	    /**
	     * Updates the text profile fields. password and signature must not be null, because equals
	     * is called on them directly.
	     */
	    public static void ModifyUser(final Activity activity,HashMap<String, String> hashMap,String email,String password,String Nickname,String signature,String Gender,final NetCallBack<String> netCallBack){
			hashMap.put("Type", "ModifyUser");
			hashMap.put("Email", email);
			// Url drops empty values, so an empty password or signature is replaced by "-" to keep
			// the key in the request. Nickname and Gender are not replaced, so an empty one is
			// simply not sent.
			hashMap.put("Password", password.equals("")?"-":password);
			hashMap.put("Nickname", Nickname);
			hashMap.put("IndividualitySignature",signature.equals("")?"-":signature);
			hashMap.put("Gender", Gender);
			CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new UserRequestCallBack(activity, netCallBack));
	    }
	    
	    /**
	     * Uploads a picture for the account. Email and password go in the query string, and the
	     * image bytes form the POST body.
	     */
	    public static void ModifyUser(final Activity activity,HashMap<String, String> hashMap,String email,String password,byte[] pic,final NetCallBack<String> netCallBack){
	    	// The bytes are streamed as a raw octet body. A length of -1 tells InputStreamEntity
	    	// the size is unknown, which is why chunked transfer is switched on. pic must not be
	    	// null, because ByteArrayInputStream needs an array.
	    	ByteArrayInputStream input=new ByteArrayInputStream(pic);
	    	InputStreamEntity reqEntity=new InputStreamEntity(input, -1);
	    	 reqEntity.setContentType("application/octet-stream"); 
	    	 reqEntity.setChunked(true); // Chunked transfer encoding, the length is unknown
	    	 // Only Type, Email and Password are put into the map for this overload; other keys
	    	 // already in the map from earlier calls are sent too.
	    	 hashMap.put("Type", "ModifyUser");
			 hashMap.put("Email", email);
			 // As in the text overload, an empty password becomes "-" so that Url keeps the key.
			 hashMap.put("Password", password.equals("")?"-":password);
			 RequestParams params = new RequestParams();
			 params.addHeader("Content-Type", "multipart/form-data");
		        if (reqEntity != null) {
		            params.setBodyEntity(reqEntity);
		        }   
			// The raw reply text is delivered as the result, without parsing here.
			CartoonApplication.mHttpUtils.send(HttpMethod.POST, Url("json/UserJson.aspx",hashMap),params, new NetUtilsCallBack<String>(activity) {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
								if(netCallBack!=null){
								netCallBack.Success(responseInfo.result);
							}
					} catch (Exception e) {
						e.printStackTrace();
						if(netCallBack!=null){
							netCallBack.Failed(e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					if(netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
		});
	 }
	    
	    /**
	     * Posts a local file to the user endpoint with HttpURLConnection instead of the shared
	     * client. It writes a multipart body by hand: opening boundary, one part header, the file
	     * bytes, and then the closing boundary.
	     */
	    public static void uploadFile(String uploadFile){

		String end = "\r\n";

		String twoHyphens = "--";

		// This boundary must be the same string used in the Content-Type header below, because the
		// server splits the body on it.
		String boundary = "*****";

		try

		{

		URL url = new URL("http://api.comic.example/json/UserJson.aspx?Email=user@mail.example&Type=ModifyUser&Password=PASSWORD_PLACEHOLDER");

		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		con.setDoInput(true);

		con.setDoOutput(true);

		con.setUseCaches(false); // Don't use a cached copy.

		con.setRequestMethod("POST"); 

		con.setRequestProperty("Connection", "Keep-Alive");

		con.setRequestProperty("Charset", "UTF-8");

		// Declares the multipart body and its boundary; the body written below must match this
		// framing exactly.
		con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
		    DataOutputStream ds = new DataOutputStream(con.getOutputStream());

		    // Each part starts with two hyphens, the boundary and CRLF, followed by the part
		    // headers and a blank line, which the second CRLF supplies.
		    ds.writeBytes(twoHyphens + boundary + end); 
		    ds.writeBytes("Content-Disposition: form-data; " ); 
		    ds.writeBytes(end);

		    FileInputStream fStream = new FileInputStream( uploadFile );

		    // Copies the file in 1024-byte blocks. Only length bytes of each read are written, so
		    // the last, shorter block is not padded.
		    int bufferSize = 1024;

		    byte[] buffer = new byte[bufferSize]; 
		    int length = -1;

		    while ((length = fStream.read(buffer)) != -1) {

		    // 向服务器写文件

		    ds.write(buffer, 0, length);
		    }
		    ds.writeBytes(end);

		    // The closing delimiter is the boundary with two hyphens on both sides, which marks
		    // the end of the multipart body.
		    ds.writeBytes(twoHyphens + boundary
		     + twoHyphens + end);

		    fStream.close();

		    ds.flush();

		    // getInputStream completes the request and waits for the server's status before the
		    // reply is read.
		    InputStream is = con.getInputStream();
		    StringBuffer response =new StringBuffer();
		     
		    int ch;

		    // 读服务器返回的响应
		    while ((ch = is.read()) != -1) {
			response.append((char) ch);
		    }
		  
		    ds.close();
			Log.d("test",con.getResponseMessage());
		}
		catch(Exception e){
		
		}
		}

	    
	    /**
	     * Starts a password reset for the given email; the reply goes to UserRequestCallBack.
	     */
	    public static void RetrievePassword(final Activity activity,HashMap<String, String> hashMap,String email,final NetCallBack<String> netCallBack){
			hashMap.put("Type", "RetrievePassword");
			hashMap.put("Email", email);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new UserRequestCallBack(activity, netCallBack));
	    }

	    
	    /**
	     * Sends the email and the uid the user entered, so the server can check that step of the
	     * reset.
	     */
	    public static void CheckUid(final Activity activity,HashMap<String, String> hashMap,String email,String uid,final NetCallBack<String> netCallBack){
			hashMap.put("Type", "CheckUid");
			hashMap.put("Email", email);
			hashMap.put("uid", uid);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new UserRequestCallBack(activity, netCallBack));
	    }

	    /**
	     * Sets a new password for the email, with the uid sent alongside it.
	     */
	    public static void UpdatePwd(final Activity activity,HashMap<String, String> hashMap,String email,String Password,String uid,final NetCallBack<String> netCallBack){
			hashMap.put("Type", "UpdatePwd");
			hashMap.put("Email", email);
			hashMap.put("Password", Password);
			hashMap.put("uid", uid);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new UserRequestCallBack(activity, netCallBack));
	    }
	    
	    /**
	     * Changes the password by sending both the current password and NewPwd; the reply goes to
	     * UserRequestCallBack.
	     */
	    public static void ChangePwd(final Activity activity,HashMap<String, String> hashMap,String email,String Password,String NewPwd,final NetCallBack<String> netCallBack){
			hashMap.put("Type", "ChangePwd");
			hashMap.put("Email", email);
			hashMap.put("Password", Password);
			hashMap.put("NewPwd", NewPwd);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new UserRequestCallBack(activity, netCallBack));
	    }
        

	    /**
	     * Fetches a user's profile by email and delivers only the inner User object from the
	     * UserDetail wrapper.
	     */
	    public static void UserDetail(final Activity activity,HashMap<String, String> hashMap,String email,final NetCallBack<User> netCallBack){
	    	hashMap.put("Type", "UserDetail");
			hashMap.put("Email", email);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
	    		
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
								Log.d("test", "re == "+responseInfo.result);
								// If the body is empty, fromJson returns null and user.getUser()
								// throws; the catch then reports Failed.
								UserDetail user=new Gson().fromJson(responseInfo.result, UserDetail.class);
								if(netCallBack!=null){
								netCallBack.Success(user.getUser());
							}
					} catch (Exception e) {
						e.printStackTrace();
						if(netCallBack!=null){
							netCallBack.Failed(e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					if(netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
		});
        }
	    //漫画查找
	    public static void searchList(final Activity activity,HashMap<String, String> hashMap,int pageindex,int pagesize,String name,final NetCallBack<SearchCartoon>netCallBack){
	    	// Searches comics by name with paging. Url URL-encodes the search text, so "a b" is
	    	// sent as Search=a+b.
	    	hashMap.put("Type", "SearchList");
	    	hashMap.put("pageindex", String.format("%s", pageindex));
	    	hashMap.put("pagesize", String.format("%s", pagesize));
	    	hashMap.put("Search", name);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity, null) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
								SearchCartoon searchresult=new Gson().fromJson(responseInfo.result,SearchCartoon.class);
								if(	netCallBack!=null){
									netCallBack.Success(searchresult);
								}
							} catch (Exception e) {
								e.printStackTrace();
								if(	netCallBack!=null){
									netCallBack.Failed(e.getMessage());
								}
							}
						}
					@Override
					public void onFailure(HttpException error,String msg){
						super.onFailure(error, msg);
					if(	netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
	    });
	    }
	    /**
	     * Loads a page of recommended comics and delivers the whole RecommendList parsed from the
	     * reply.
	     */
	    public static void recommendList(final Activity activity,HashMap<String, String> hashMap,int pageindex,int pagesize,final NetCallBack<RecommendList>netCallBack){
	    	hashMap.put("Type", "RecommendList");
	    	hashMap.put("pageindex", String.format("%s", pageindex));
	    	hashMap.put("pagesize", String.format("%s", pagesize));
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
								RecommendList relist=new Gson().fromJson(responseInfo.result,RecommendList.class);
								if(	netCallBack!=null){
									netCallBack.Success(relist);
								}
							} catch (Exception e) {
								e.printStackTrace();
								if(	netCallBack!=null){
									netCallBack.Failed(e.getMessage());
								}
							}
						}
					@Override
					public void onFailure(HttpException error,String msg){
						super.onFailure(error, msg);
					if(	netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
	    });
	    }
	    
	    /**
	     * Loads a page of one user's interact posts. ImageUrlState is passed through as the caller
	     * gives it, and the reply's Interact array is the result.
	     */
	    public static void UserInteractList(final Activity activity, HashMap<String, String> hashMap,int pageindex,int pagesize,String UserProfileId,String ImageUrlState,final NetCallBack<Interact[]> netCallBack) {
	    	hashMap.put("Type", "UserInteractList");
	    	hashMap.put("pageindex", String.format("%s", pageindex));
	    	hashMap.put("pagesize", String.format("%s", pagesize));
	    	hashMap.put("UserProfileId", UserProfileId);
	    	hashMap.put("ImageUrlState", ImageUrlState);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/InteractJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							Interact[] interact=new Gson().fromJson(responseInfo.result, UserInteractList.class).getInteract();
							if(netCallBack!=null){
								netCallBack.Success(interact);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}	
	  
	    /**
	     * Loads the comics a user follows. The endpoint is the user service, and the array comes
	     * from the wrapper's User field, not from a Comic field.
	     */
	    public static void UserFocusList(final Activity activity, HashMap<String, String> hashMap,int pageindex,int pagesize,String UserProfileId,final NetCallBack<Cartoon[]> netCallBack) {
	    	hashMap.put("Type", "UserFocusList");
	    	hashMap.put("pageindex", String.format("%s", pageindex));
	    	hashMap.put("pagesize", String.format("%s", pagesize));
	    	hashMap.put("UserProfileId", UserProfileId);
	    	Log.d("test", "id = "+UserProfileId);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/UserJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							Cartoon[] cartoons=new Gson().fromJson(responseInfo.result, UserFocusList.class).getUser();
							if(netCallBack!=null){
								netCallBack.Success(cartoons);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}	
	    
	    /**
	     * Loads a page of messages for RecID from the user endpoint; the array sits under the
	     * wrapper's User field.
	     */
	    public static void Message(final Activity activity, HashMap<String, String> hashMap,int pageindex,int pagesize,String RecID,final NetCallBack<Message[]> netCallBack) {
	    	hashMap.put("Type", "Message");
	    	hashMap.put("pageindex", String.format("%s", pageindex));
	    	hashMap.put("pagesize", String.format("%s", pagesize));
	    	hashMap.put("RecID", RecID);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/UserJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							Message[] messages=new Gson().fromJson(responseInfo.result, MessageList.class).getUser();
							if(netCallBack!=null){
								netCallBack.Success(messages);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}	
	    
		/**
		 * Loads interact posts filtered by City and Area. String.format turns a null argument into
		 * the text "null", which is sent as it is instead of being dropped.
		 */
		public static void NearInteractList(Activity activity, HashMap<String, String> hashMap,int pageindex,int pagesize,String url,String city,String area,final NetCallBack<List<Interact>> netCallBack ) {
			hashMap.put("Type", "InteractList");
			hashMap.put("pageindex", String.format("%s", pageindex));
	    	hashMap.put("pagesize", String.format("%s", pagesize));
	    	hashMap.put("ImageUrlState", String.format("%s", url));
	    	hashMap.put("City", String.format("%s", city));
	    	hashMap.put("Area", String.format("%s", area));
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/InteractJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							System.out.println(responseInfo.result);
							// InteractList holds a List, while UserInteractList in
							// UserInteractList holds an array, so the two list calls deliver
							// different collection types.
							List<Interact> interact = new Gson().fromJson(responseInfo.result, InteractList.class).getInteract();
							if(netCallBack!=null){
								netCallBack.Success(interact);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * 意见反馈
		 * @param activity
		 * @param hashMap
		 * @param imei
		 * @param message
		 * @param contact
		 * @param netCallBack
		 */
		 public static void FeedBack(final Activity activity,HashMap<String, String> hashMap,String imei,String message,String contact,final NetCallBack<String> netCallBack){
				hashMap.put("Type", "FeedBack");
				hashMap.put("imei", imei);
				hashMap.put("message", message);
				// contact must not be null. An empty contact becomes "-" so that Url keeps the
				// key; imei and message are sent as given.
				hashMap.put("contact", contact.equals("")?"-":contact);
				CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new UserRequestCallBack(activity, netCallBack));
		    }
		 
		/**
		 * Loads a page of interact posts sorted by Sort. The logged-in user's id is added when one
		 * exists, so the reply can reflect that user.
		 */
		public static void popularInteractList(final Activity activity,HashMap<String, String> hashMap,int pageindex,int pagesize,String Sort,String ImageUrlState,final NetCallBack<	List<Interact>>netCallBack){
			 hashMap.put("Type", "InteractList");
	    	hashMap.put("pageindex", String.format("%s", pageindex));
	    	hashMap.put("pagesize", String.format("%s", pagesize));
	    	hashMap.put("Sort", String.format("%s", Sort));
	    	hashMap.put("ImageUrlState", String.format("%s", ImageUrlState));
	    	if(UserManager.getUserManager().getUserInfo() != null){
				hashMap.put("UserProfileId", UserManager.getUserManager().getUserInfo().getID());
			}
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/InteractJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							List<Interact> interact = new Gson().fromJson(responseInfo.result, InteractList.class).getInteract();
							// A reply with no Interact list makes size() throw here, so that case
							// is reported through Failed instead of Success.
							Log.d("ttt", "s = "+interact.size());
							if(netCallBack!=null){
								netCallBack.Success(interact);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * Likes one interact post for the logged-in user, or with no UserProfileId when no one is
		 * logged in. It delivers the code of the first entry in the reply.
		 */
		public static void praiseInteract(final Activity activity, HashMap<String, String> hashMap,String id,final NetCallBack<String> netCallBack ) {
			hashMap.put("Type", "Praise");
			hashMap.put("InteractId", String.format("%s", id));
			if(UserManager.getUserManager().getUserInfo() != null){
				hashMap.put("UserProfileId", UserManager.getUserManager().getUserInfo().getID());
			}
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/InteractJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							InteractPraise entity = new Gson().fromJson(responseInfo.result, InteractPraise.class);
							if(netCallBack!=null){
								// An empty Interact list throws on get(0), and a missing one
								// throws on the call to it; both end in Failed.
								netCallBack.Success(entity.getInteract().get(0).getCode());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * Lists comments of one interact post. The paging key is spelled pageSize with a capital
		 * S, and Url sends keys exactly as written.
		 */
		public static void CommentInteract(final Activity activity, Map<String, ? super String> hashMap,int pageindex,int pageSize,String id,final NetCallBack<List<Comment.CommentEntity>> netCallBack ) {
			hashMap.put("Type", "CommentList");
			hashMap.put("pageindex", String.format("%s", pageindex));
			hashMap.put("pageSize", String.format("%s", pageSize));
			hashMap.put("InteractId", String.format("%s", id));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/InteractJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							Comment entity = new Gson().fromJson(responseInfo.result, Comment.class);
							Log.d("test", "rr = "+responseInfo.result);
							if(netCallBack!=null){
								netCallBack.Success(entity.getInteract());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * Posts a comment on an interact post. CommentId and ReplyUserProfileId are added only
		 * when non-null, so a null pair makes a top-level comment and a non-null pair makes a
		 * reply.
		 */
		public static void CommentInteract(final Activity activity, Map<String, ? super String> hashMap,String InteractId,String userid,String content,String CommentId,String ReplyUserProfileId,final NetCallBack<String> netCallBack ) {
			hashMap.put("Type", "Comment");
			hashMap.put("InteractId", InteractId);
			hashMap.put("UserProfileId", userid);//当前登陆用户id
			hashMap.put("Review", content);
			if(CommentId != null){
				hashMap.put("CommentId", CommentId);//回复评论所需要添加的参数
			}
			if(ReplyUserProfileId != null){
				hashMap.put("ReplyUserProfileId", ReplyUserProfileId);//要回复用户的id
			}
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/InteractJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							if(netCallBack!=null){
								// The raw reply text is delivered; this method does not check any
								// success code.
								netCallBack.Success(responseInfo.result);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * Lists the replies under one comment. A null CommentId is formatted into the text "null"
		 * and sent, rather than being dropped.
		 */
		public static void ReplyCommentInteract(final Activity activity, HashMap<String, String> hashMap,int pageindex,int pageSize,String id,String CommentId,final NetCallBack<List<ReplyComment.ReplyCommentEntity>> netCallBack ) {
			hashMap.put("Type", "ReplyCommentList");
			hashMap.put("pageindex", String.format("%s", pageindex));
			hashMap.put("pageSize", String.format("%s", pageSize));
			hashMap.put("InteractId", String.format("%s", id));
			hashMap.put("CommentId", String.format("%s", CommentId));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/InteractJson.aspx",hashMap), new NetUtilsCallBack<String>(activity,null) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// ReplyComment is shared by the interact, activity and comic reply
							// lists. This call reads its Interact field; the others read
							// Activities or Comic.
							ReplyComment entity = new Gson().fromJson(responseInfo.result, ReplyComment.class);
							Log.d("test", "rr = "+responseInfo.result);
							if(netCallBack!=null){
								netCallBack.Success(entity.getInteract());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * Publishes a text post under JokesAdd with the user id, text and location, and delivers
		 * the code of the first entry in the reply.
		 */
		public static void newInteractTxt(final Activity activity, Map<String, ? super String> hashMap,String id,String content,String city,String area,final NetCallBack<String> netCallBack ) {
			hashMap.put("Type", "JokesAdd");
			hashMap.put("UserProfileId", String.format("%s", id));
			hashMap.put("Contribute", String.format("%s", content));
			hashMap.put("City", String.format("%s", city));
			hashMap.put("Area", String.format("%s", area));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/InteractJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							Log.d("test", responseInfo.result);
							InteractPraise entity = new Gson().fromJson(responseInfo.result, InteractPraise.class);
							if(netCallBack!=null){
								netCallBack.Success(entity.getInteract().get(0).getCode());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
	
		/**
		 * Publishes a picture post. The bytes form a chunked octet body, as in the ModifyUser
		 * picture overload, while the metadata travels in the query string.
		 */
		public static void newInteractPic(final Activity activity, Map<String, ? super String> hashMap,String id,byte[] content,String type,String city,String area,String contribute,final NetCallBack<String> netCallBack ) {
			 ByteArrayInputStream input=new ByteArrayInputStream(content);
		   	 InputStreamEntity reqEntity=new InputStreamEntity(input, -1);
		   	 reqEntity.setContentType("application/octet-stream"); 
		   	 reqEntity.setChunked(true); // Chunked transfer encoding, the length is unknown
		   	 
		   	 RequestParams params = new RequestParams();
			 params.addHeader("Content-Type", "multipart/form-data");
		        if (reqEntity != null) {
		            params.setBodyEntity(reqEntity);
		        }
		        
			hashMap.put("Type", "PictureAdd");
			hashMap.put("UserProfileId", String.format("%s", id));
			Log.d("pp", "contribute = "+contribute);
			// The check keeps a null contribute from turning into the text "null" through
			// String.format. A null or empty caption is simply left out.
			if(contribute == null || TextUtils.isEmpty(contribute)){
				
			}else{
				hashMap.put("Contribute", String.format("%s", contribute));
			}
			// The type argument is sent under the ImageName key.
			hashMap.put("ImageName", String.format("%s", type));
			hashMap.put("City", String.format("%s", city));
			hashMap.put("Area", String.format("%s", area));
			// POST is needed here because the image bytes go in the body; the other metadata still
			// travels in the URL.
			CartoonApplication.mHttpUtils.send(HttpMethod.POST,Url("json/InteractJson.aspx",hashMap),params, new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							Log.d("pp", responseInfo.result);
							InteractPraise entity = new Gson().fromJson(responseInfo.result, InteractPraise.class);
							if(netCallBack!=null){
								netCallBack.Success(entity.getInteract().get(0).getCode());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}

		/**
		 * The list type is written fully qualified because Activity alone already means
		 * android.app.Activity in this file.
		 */
		public static void ActivitiesList(final Activity activity, HashMap<String, String> hashMap,int pageindex,int pagesize,final NetCallBack<List<com.bravebex.cartoon.entity.Activity>> netCallBack ) {
			hashMap.put("Type", "ActivitiesList");
			hashMap.put("pageindex", String.format("%s", pageindex));
			hashMap.put("pagesize", String.format("%s", pagesize));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ActivitiesJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							Log.d("test", responseInfo.result);
							// The Activities field of the reply becomes the result, and it may be
							// null when the field is absent.
							List<com.bravebex.cartoon.entity.Activity> activityList = new Gson().fromJson(responseInfo.result, Activities.class).getActivities();
							if(netCallBack!=null){
								netCallBack.Success(activityList);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * Signs a user up for an activity. Every field is formatted with String.format, so a null
		 * argument is sent as the text "null".
		 */
		public static void JoinActivities(final Activity activity, HashMap<String, String> hashMap,String ActivitiesId,
				String Gender,String Name,String PhoneNumber,String Contact,final NetCallBack<String> netCallBack ) {
			hashMap.put("Type", "ActivitiesUser");
			hashMap.put("ActivitiesId", String.format("%s", ActivitiesId));
			hashMap.put("Gender", String.format("%s", Gender));
			hashMap.put("Name", String.format("%s", Name));
			hashMap.put("PhoneNumber", String.format("%s", PhoneNumber));
			hashMap.put("Contact", String.format("%s", Contact));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ActivitiesJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							Log.d("test", responseInfo.result);
							if(netCallBack!=null){
								// The raw reply is delivered without checking any status code.
								netCallBack.Success(responseInfo.result);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		//===============================活动点赞===========================================
		public static void PraiseActivities(final Activity activity, HashMap<String, String> hashMap,
				String ActivitiesId,String UserProfileId,final NetCallBack<String> netCallBack){
			// Likes an activity. The reply counts as success only when the first entry of its
			// Activities array has code "0"; then a fixed text is passed to Success.
			hashMap.put("Type", "Praise");
	    	hashMap.put("ActivitiesId", ActivitiesId);
	    	hashMap.put("UserProfileId", UserProfileId);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/ActivitiesJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
								JSONObject jsonObject=new JSONObject(responseInfo.result);
								JSONArray jsonArray=jsonObject.optJSONArray("Activities");
								// A missing Activities array makes jsonArray null, and an empty
								// one makes getJSONObject(0) throw; both reach the catch and are
								// reported with the exception message.
								if(jsonArray.getJSONObject(0).optString("code").equals("0")){
									if(netCallBack!=null){
										netCallBack.Success("点赞成功");
									}
								}else{
									if(	netCallBack!=null){
										// Any code other than "0" is reported with the data text
										// of the first entry under User, not under Activities.
										netCallBack.Failed(jsonObject.optJSONArray("User").getJSONObject(0).optString("data"));
									}
								}
							} catch (Exception e) {
								if(	netCallBack!=null){
									netCallBack.Failed(e.getMessage());
								}
							}
						}
					@Override
					public void onFailure(HttpException error,String msg){
						super.onFailure(error, msg);
				}
	    });
			
		}
		
		/**
		 * Lists comments on an activity, using the same pageSize spelling as the other comment
		 * lists, and delivers the Activities field of ActivitiesComment.
		 */
		public static void ActivitiesCommentList(final Activity activity, HashMap<String, String> hashMap,int pageindex,int pageSize,String id,final NetCallBack<List<ActivitiesComment.AComment>> netCallBack ) {
			hashMap.put("Type", "CommentList");
			hashMap.put("pageindex", String.format("%s", pageindex));
			hashMap.put("pageSize", String.format("%s", pageSize));
			hashMap.put("ActivitiesId", String.format("%s", id));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ActivitiesJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							ActivitiesComment entity = new Gson().fromJson(responseInfo.result, ActivitiesComment.class);
							if(netCallBack!=null){
								netCallBack.Success(entity.getActivities());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * Posts a comment on an activity, with the same optional reply keys as the interact and
		 * comic comment calls.
		 */
		public static void CommentActivities(final Activity activity, HashMap<String, String> hashMap,String ActivitiesId,String userid,String content,String CommentId,String ReplyUserProfileId,final NetCallBack<String> netCallBack ) {
			Log.d("com", "actid = "+ActivitiesId+" UserProfileId =  Review = "+content);
			hashMap.put("Type", "Comment");
			hashMap.put("ActivitiesId", ActivitiesId);
			hashMap.put("UserProfileId", userid);//当前登陆用户id
			hashMap.put("Review", content);
			if(CommentId != null){
				hashMap.put("CommentId", CommentId);//回复评论所需要添加的参数
			}
			if(ReplyUserProfileId != null){
				hashMap.put("ReplyUserProfileId", ReplyUserProfileId);//要回复用户的id
			}
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ActivitiesJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							if(netCallBack!=null){
								netCallBack.Success(responseInfo.result);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * Lists the replies under an activity comment and reads the Activities field of the shared
		 * ReplyComment type.
		 */
		public static void ReplyCommentActivities(final Activity activity, HashMap<String, String> hashMap,int pageindex,int pageSize,String id,String CommentId,final NetCallBack<List<ReplyComment.ReplyCommentEntity>> netCallBack ) {
			hashMap.put("Type", "ReplyCommentList");
			hashMap.put("pageindex", String.format("%s", pageindex));
			hashMap.put("pageSize", String.format("%s", pageSize));
			hashMap.put("ActivitiesId", String.format("%s", id));
			hashMap.put("CommentId", String.format("%s", CommentId));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ActivitiesJson.aspx",hashMap), new NetUtilsCallBack<String>(activity,null) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							ReplyComment entity = new Gson().fromJson(responseInfo.result, ReplyComment.class);
							if(netCallBack!=null){
								netCallBack.Success(entity.getActivities());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		
		//============================我的收藏===========================================
		public static void UserFocus(final Activity activity, HashMap<String, String> hashMap,String userid,String id,final NetCallBack<String> netCallBack){
			// Adds a comic to the user's followed list through the user endpoint; the reply goes
			// to UserRequestCallBack.
			hashMap.put("Type", "UserFocus");
			hashMap.put("UserProfileId", userid);
	    	hashMap.put("ComicId", id);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new UserRequestCallBack(activity, netCallBack));
			
		}
		
		/**
		 * Removes a comic from the user's followed list, with the same parameters as UserFocus.
		 */
		public static void DelUserFocus(final Activity activity, HashMap<String, String> hashMap,String userid,String id,final NetCallBack<String> netCallBack){
			hashMap.put("Type", "DelUserFocus");
			hashMap.put("UserProfileId", userid);
	    	hashMap.put("ComicId", id);
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/UserJson.aspx",hashMap), new UserRequestCallBack(activity, netCallBack));
			
		}
		
		/**
		 * Likes a comic. A user must be logged in, because getUserInfo() is dereferenced here
		 * without the null check the other calls make.
		 */
		public static void PraiseComic(final Activity activity, HashMap<String, String> hashMap,String id,final NetCallBack<String> netCallBack){
			hashMap.put("Type", "Praise");
	    	hashMap.put("ComicId", id);
	    	hashMap.put("UserProfileId", UserManager.getUserManager().getUserInfo().getID());
	    	Log.d("test", "id "+id+" userid = "+UserManager.getUserManager().getUserInfo().getID());
	    	CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
								// Parsed like PraiseActivities, but the code is read from the
								// Comic array. Code "0" means success, and any other code is
								// reported with the first User entry's data text.
								JSONObject jsonObject=new JSONObject(responseInfo.result);
								JSONArray jsonArray=jsonObject.optJSONArray("Comic");
								if(jsonArray.getJSONObject(0).optString("code").equals("0")){
									if(netCallBack!=null){
										netCallBack.Success("点赞成功");
									}
								}else{
									if(	netCallBack!=null){
										netCallBack.Failed(jsonObject.optJSONArray("User").getJSONObject(0).optString("data"));
									}
								}
							} catch (Exception e) {
								if(	netCallBack!=null){
									netCallBack.Failed(e.getMessage());
								}
							}
						}
	    });
			
		}

		/**
		 * Posts a comment on a comic. Passing CommentId and ReplyUserProfileId makes it a reply;
		 * leaving them null makes it a top-level comment.
		 */
		public static void CommentComic(final Activity activity, HashMap<String, String> hashMap,String ComicId,String userid,String content,String CommentId,String ReplyUserProfileId,final NetCallBack<String> netCallBack ) {
			hashMap.put("Type", "Comment");
			hashMap.put("ComicId", ComicId);
			hashMap.put("UserProfileId", userid);//当前登陆用户id
			hashMap.put("Review", content);
			if(CommentId != null){
				hashMap.put("CommentId", CommentId);//回复评论所需要添加的参数
			}
			if(ReplyUserProfileId != null){
				hashMap.put("ReplyUserProfileId", ReplyUserProfileId);//要回复用户的id
			}
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							if(netCallBack!=null){
								netCallBack.Success(responseInfo.result);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		
		/**
		 * The list overload of CommentComic: it pages through a comic's comments and reads the
		 * Comic field of the shared Comment type.
		 */
		public static void CommentComic(final Activity activity,HashMap<String,String> hashMap,int pageindex,int pageSize,String id,final NetCallBack<List<Comment.CommentEntity>> netCallBack){
			hashMap.put("Type", "CommentList");
			hashMap.put("pageindex", String.format("%s", pageindex));
			hashMap.put("pageSize", String.format("%s", pageSize));
			hashMap.put("ComicId", String.format("%s", id));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							Comment entity = new Gson().fromJson(responseInfo.result, Comment.class);
							Log.d("test", "rr = "+responseInfo.result);
							if(netCallBack!=null){
								netCallBack.Success(entity.getComic());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
			
		}

		
		/**
		 * Lists the replies under a comic comment and reads the Comic field of ReplyComment.
		 */
		public static void ReplyCommentComic(final Activity activity, HashMap<String, String> hashMap,int pageindex,int pageSize,String id,String CommentId,final NetCallBack<List<ReplyComment.ReplyCommentEntity>> netCallBack ) {
			hashMap.put("Type", "ReplyCommentList");
			hashMap.put("pageindex", String.format("%s", pageindex));
			hashMap.put("pageSize", String.format("%s", pageSize));
			hashMap.put("ComicId", String.format("%s", id));
			hashMap.put("CommentId", String.format("%s", CommentId));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity,null) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							ReplyComment entity = new Gson().fromJson(responseInfo.result, ReplyComment.class);
							Log.d("test", "rr = "+responseInfo.result);
							if(netCallBack!=null){
								netCallBack.Success(entity.getComic());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
		/**
		 * Loads the overlay comments on one page image, identified by comic, episode and image
		 * name. The keys comicid and imageName are lowercase, unlike ComicID in getContent.
		 */
		public static void getRidiculeList(final Activity activity,HashMap<String, String> hashMap,int pageindex,int pageSize,String comicid,int Episode,String imageName,final NetCallBack<List<RidiculeList.Ridicule>>netCallBack){
			hashMap.put("Type", "RidiculeList");
			hashMap.put("pageindex", String.format("%s", pageindex));
			hashMap.put("pageSize", String.format("%s", pageSize));
			hashMap.put("comicid",String.format("%s", comicid));
			hashMap.put("Episode",String.format("%s", Episode));
			hashMap.put("imageName", String.format("%s", imageName));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET, Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity,null) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
								Log.d("test", "ridicule = "+responseInfo.result);
								RidiculeList entity=new Gson().fromJson(responseInfo.result,RidiculeList.class);
								if(	netCallBack!=null){
									netCallBack.Success(entity.getComic());
								}
							} catch (Exception e) {
								e.printStackTrace();
								if(	netCallBack!=null){
									netCallBack.Failed(e.getMessage());
								}
							}
						}
					@Override
					public void onFailure(HttpException error,String msg){
						super.onFailure(error, msg);
					if(	netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
	    });
		}
		
		/**
		 * Places an overlay comment at a point on a page image. The coordinates are truncated
		 * toward zero before sending, so 12.7f is sent as 12.
		 */
		public static void Ridicule(Activity activity,HashMap<String,String> hashMap,String comicid,int Episode,String imageName,String message,float CoordinateX,float CoordinateY,int width,int height,String fontsize,final NetCallBack<String> netCallBack){
			hashMap.put("Type", "Ridicule");
			hashMap.put("comicid", String.format("%s", comicid));
			hashMap.put("Episode",String.format("%s", Episode));
			hashMap.put("imageName",String.format("%s", imageName));
			hashMap.put("message", String.format("%s", message));
			hashMap.put("CoordinateX",String.format("%s", (int)CoordinateX));
			hashMap.put("CoordinateY", String.format("%s", (int)CoordinateY));
			hashMap.put("width", String.format("%s", width));
			hashMap.put("height", String.format("%s", height));
			// fontsize arrives as text and is sent as given, while width and height are formatted
			// from ints.
			hashMap.put("fontsize", String.format("%s", fontsize));
			CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							if(netCallBack!=null){
								netCallBack.Success(responseInfo.result);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if(netCallBack!=null){
								netCallBack.Failed(e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if(netCallBack!=null){
							netCallBack.Failed(msg);
						}
					}
			});
		}
	    /**
	     * Asks for the download list of a comic. EpisodeAll is passed through as text that the
	     * caller has already formed, and the parsed downloadEntity is delivered.
	     */
	    public static void downloadComic(Activity activity,HashMap<String,String> hashMap,String EpisodeAll,String ComicID,final NetCallBack<downloadEntity>netCallBack){
	    	hashMap.put("Type", "DownloadList");
	    	hashMap.put("EpisodeAll", String.format("%s", EpisodeAll));
	    	hashMap.put("ComicID", String.format("%s", ComicID));
    		CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/ComicJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					Log.d("test", "result = "+responseInfo.result);
					try {
						downloadEntity entity = new Gson().fromJson(responseInfo.result, downloadEntity.class);
						if(netCallBack!=null){
							netCallBack.Success(entity);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						if(netCallBack!=null){
							netCallBack.Failed(e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					if(netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
		});
			
		}
	    
	    
	    /**
	     * Checks for an app update by asking the push endpoint for its Android version entry; the
	     * parsed Update goes to the caller.
	     */
	    public static void update(Activity activity,HashMap<String,String>hashMap,final NetCallBack<Update>netCallBack){
	    			hashMap.put("Type", "PushList");
	    			hashMap.put("TypePush", "VersionAndroid");
		    		CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/PushJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							try {
								Log.d("test", "result = "+responseInfo.result);
								Update entity = new Gson().fromJson(responseInfo.result, Update.class);
								if(netCallBack!=null){
									netCallBack.Success(entity);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								if(netCallBack!=null){
									netCallBack.Failed(e.getMessage());
								}
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							if(netCallBack!=null){
								netCallBack.Failed(msg);
							}
						}
				});
	    }
	    
	    /**
	     * Reports an install with the device identifiers and the app version. DataUsage is always
	     * the fixed text shown, whatever the arguments.
	     */
	    public static void getInstall(Activity activity,HashMap<String,String>hashMap,String imei,String phoneType,String model,int version,final NetCallBack<String>netCallBack){
			hashMap.put("Type", "Install");
			hashMap.put("imei", imei);
			hashMap.put("PhoneType", phoneType);
			hashMap.put("model", model);
			hashMap.put("version", String.format("%s", version));
			hashMap.put("DataUsage", "0.004");
    		CartoonApplication.mHttpUtils.send(HttpMethod.GET,Url("json/InstallJson.aspx",hashMap), new NetUtilsCallBack<String>(activity) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
						if(netCallBack!=null){
							netCallBack.Success(responseInfo.result);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						if(netCallBack!=null){
							netCallBack.Failed(e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					if(netCallBack!=null){
						netCallBack.Failed(msg);
					}
				}
		});
	    }
	    /**
	     * Result channel for every request here: exactly one of Success or Failed is called per
	     * reply, except where a method leaves the failure path to its base class.
	     */
	    public static interface NetCallBack<T>{
	    	void Success(T entity);
	    	void Failed(String msg);
	    }
		/**
		 * Builds the full request URL from the base, the endpoint path and the map. It adds
		 * key=value& for each entry whose value is not null or empty, then trims the last
		 * separator. Entries follow the map's iteration order, which a HashMap does not fix.
		 */
		private static String Url(String url, Map<String, ?> map) {
			url = NetUtils.URL + url + "?";
			try {
				Iterator<? extends Entry<String, ?>> iter = map.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Entry<String, ?> entry = iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					// Null and empty values are skipped entirely. This is why callers substitute
					// "-" when a key must still be sent with an empty value.
					if (val == null || val.toString().equals("")) {
					} else {
						// Only the value is URL-encoded as UTF-8, and the key is inserted as it
						// is. For example, Email=a b@x becomes Email=a+b%40x&.
						url += String.format("%s=%s&", key, URLEncoder.encode(val.toString(), "UTF-8"));
					}
				}

				// Removes the trailing & after the last pair. With an empty map, or only empty
				// values, it removes the ? instead, leaving the bare endpoint.
				if (url.endsWith("&") || url.endsWith("?")) {
					url = url.substring(0, url.length() - 1);
				}
				System.out.println("url----->" + url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
		}
}
