/*
 * Connects the native game engine to Android services through static methods that reach the
 * running activity via mContext. onCreate decides the enable flag, and most of the static methods
 * check it before they sign in to Google Play Games, submit scores, set achievement steps or load
 * leaderboards. Each leaderboard load sets the callback status to false and asks for up to 25 top
 * scores on the UI thread. On the single-thread loader it then fills the shared scores, urls and
 * names arrays and downloads each holder's icon into a private folder. Finally it queues a call to
 * sendInformationGoogle on the GL thread, where the status turns true. Lifecycle events are
 * forwarded to three plugin objects, and onPause can end the whole process while both kill flags
 * are set.
 */
package com.elnelin.tigrerama;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Serves both as the game's activity and as the static entry point for the game-service calls; the
 * static methods cast mContext back to HelloCpp, so onCreate must have run before any of them is
 * called.
 */
public class HelloCpp extends BaseGameActivity{
    
    /**
     * The three plugins are built in onCreate after super.onCreate, and each lifecycle callback
     * below forwards to them in the same order: login, post, send requests.
     */
    protected FacebookConnectPlugin facebookLoginPlugin = null;
    protected FacebookPostPlugin facebookPostPlugin = null;
    protected FacebookSendRequestsPlugin facebookSendRequestsPlugin = null;
    protected ScreenInfo screenInfo = null;
    /**
     * Assigned as the last step of onCreate, so a static method called before that point would
     * dereference null.
     */
    public static Context mContext;
    /**
     * Filled from getApiClient right after super.onCreate; only gameServicesSignIn uses it, and
     * the other calls fetch the client again through mContext.
     */
    public static GoogleApiClient mClient;
    /**
     * Set false when a leaderboard load starts and true on the GL thread just before the arrays go
     * to native code.
     */
    public static boolean isCallbackFinished = false;
    /**
     * onPause ends the process only when this and isMainMenuOpen are both true, so setting this
     * alone never kills anything.
     */
    public static boolean killProcess = false;
    public static boolean isMainMenuOpen = false;
    /**
     * Handles the leaderboard results one at a time, off the main thread that delivers them,
     * because Android allows no network calls, such as the icon downloads, on that thread.
     */
    static final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Private copy of BaseGameActivity.enable taken in onCreate; the static game-service methods
     * read this copy, so later changes to the base flag do not reach them.
     */
    private static boolean enable = false;
    public boolean mExplicitSignOut = false;
    public boolean mInSignInFlow = false;
    
    static 
    {
        // Runs once when the class loads, before any native method in the class can be bound; if
        // the library is missing, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("hellocpp"); 
    }
    
    /**
     * The enable flag is settled in two steps, an account check and then a ping, and both finish
     * before super.onCreate runs; mClient and the plugins are set up only afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        
        // Log the hash of each signing certificate.
        try {
            // GET_SIGNATURES fills info.signatures; if the package name is not found, the
            // exception is swallowed and nothing is logged.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.elnelin.tigrerama", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The "SHA" algorithm name selects SHA-1, and the digest is logged as Base64, once
                // for each signing certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("MY KEY HASH:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
      
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager manager = AccountManager.get(this); 
        // Only accounts of type "com.google" count; at least one such account sets the base flag
        // true, and zero accounts or a null array sets it false.
        Account[] accounts = manager.getAccountsByType("com.google"); 
        
        if (accounts != null) {
       
		     for (int i = 0; i < accounts.length; i++) {
		            Log.i("ACCOUNTS", " " + accounts[i].toString());
		     }
		    
		     if (accounts.length > 0)
		    	 BaseGameActivity.enable = true;
		    
		     else
		    	 BaseGameActivity.enable = false;
        } else {
        	BaseGameActivity.enable = false;
        }
        
        // The ping result overrides the account check: "0" in any letter case disables game
        // services, and any other value enables them even with no Google account. equalsIgnoreCase
        // is called on the result, so a null would throw here.
        String temp = FacebookConnectPlugin._ping();
        
        Log.i("HELLO CPP", " " + temp);
        
        if (temp.equalsIgnoreCase("0")){
        	BaseGameActivity.enable = false;
        }
		
        else{
        	BaseGameActivity.enable = true;
        }
        
        Log.i("SUPER ENABLE", " " + BaseGameActivity.enable);
        // The copy is taken before super.onCreate, so the static methods see the value decided
        // above.
        enable = BaseGameActivity.enable;
        super.onCreate(savedInstanceState);
        // getApiClient is read only after super.onCreate has run.
        mClient = getApiClient();
        // Leaderboard icons are downloaded into this folder.
        new File("/data/data/com.elnelin.tigrerama/files/tmpdir/").mkdirs();
        facebookLoginPlugin = new FacebookConnectPlugin(this);
        facebookPostPlugin = new FacebookPostPlugin(this);
        facebookSendRequestsPlugin = new FacebookSendRequestsPlugin(this);

        facebookLoginPlugin.onCreate(savedInstanceState);
        facebookPostPlugin.onCreate(savedInstanceState);
        facebookSendRequestsPlugin.onCreate(savedInstanceState);

        // Initialize screen information dimensions for future use.
        screenInfo = new ScreenInfo(this);

        // Check for an internet connection.
        facebookSendRequestsPlugin.isOnline = isOnline();

        //Create context to use it if needed.
        mContext = this;
    }

    /**
     * Returns true when an active network exists and is connected or connecting, and false when
     * there is no active network. onCreate checks it only once, so the plugin's field does not
     * follow later changes.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    /**
     * Copying isMainMenuOpen into killProcess means that, after a resume, the next pause kills the
     * process exactly when the main menu flag is still set, unless one of the setters changes the
     * flags in between.
     */
    @Override
    public void onResume() {
        super.onResume();
        killProcess = isMainMenuOpen;
        facebookLoginPlugin.onResume();
        facebookPostPlugin.onResume();
        facebookSendRequestsPlugin.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        facebookLoginPlugin.onActivityResult(requestCode, resultCode, data);
        facebookPostPlugin.onActivityResult(requestCode, resultCode, data);
        facebookSendRequestsPlugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("KILL PROCESS", " " + killProcess);
        Log.i("isMainMenuOpen", " " + isMainMenuOpen);
        // super.onPause has already run, but when the process is killed here the plugins' onPause
        // calls below never run.
        if(killProcess && isMainMenuOpen)
            android.os.Process.killProcess(android.os.Process.myPid());
        facebookLoginPlugin.onPause();
        facebookPostPlugin.onPause();
        facebookSendRequestsPlugin.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Plugins are torn down after the base activity and in the same order they were created.
        facebookLoginPlugin.onDestory();
        facebookPostPlugin.onDestory();
        facebookSendRequestsPlugin.onDestory();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        facebookLoginPlugin.onSaveInstanceState(savedInstanceState);
        facebookPostPlugin.onSaveInstanceState(savedInstanceState);
        facebookSendRequestsPlugin.onSaveInstanceState(savedInstanceState);
    }

    // Enable killing the process when the app is paused while the main menu is open.
    public static void enableKillProcess() {
        // Both flags must be true for onPause to kill the process; disableKillProcess clears both.
        killProcess = true;
        isMainMenuOpen = true;
    }

    // Disable killing the process on pause.
    public static void disableKillProcess() {
        killProcess = false;
        isMainMenuOpen = false;
    }
    
    /**
     * Does nothing while game services are disabled. Otherwise it waits on the calling thread (the
     * client may not wait on the UI thread) up to 5 seconds for mClient to connect, then starts the
     * interactive sign-in on the UI thread.
     */
    public static void gameServicesSignIn()
    {
    	Log.i("helloCpp ","METIENDOME A GP");
    	if (enable){
    		// The result of blockingConnect is not checked, so the interactive sign-in below
    		// starts whether or not the client connected within the 5 seconds.
    		mClient.blockingConnect(5, TimeUnit.SECONDS);
    		((HelloCpp) mContext).runOnUiThread(new Runnable() {
    	        @Override
    	        public void run() {
    	            ((HelloCpp) mContext).beginUserInitiatedSignIn();
    	        }
    	    });
    	}
    }
    
    /**
     * Submits to the same leaderboard id that all four loads read; nothing happens when disabled,
     * and no result callback is registered.
     */
    public static void updateTopScoreLeaderboard(int score)
    {
    	if (enable){
	        Games.Leaderboards.submitScore(((HelloCpp) mContext).getApiClient(), "CgkI8baSwaILEAIQAA", score);
    	} 
    }
    
    /**
     * The value is passed unchanged as the absolute step count of the incremental achievement id;
     * nothing happens when disabled.
     */
    public static void updateAchievement(String id,int percentage)
    {      
    	if (enable){
	        Games.Achievements.setSteps(((HelloCpp) mContext).getApiClient(), id, percentage);
    	} 
    }
    
    /************************************
     * Leaderboard all time (Public)
     ***********************************/
    
    public static void leaderbBoardRawDataAll(){
    	
    	// The status is cleared before anything is posted, so a caller polling isCallbackReady
    	// sees false until the GL-thread runnable below sets it true.
    	if (enable){		    	
		 Log.i("GOOGLE PLUS","leaderbBoardRawDataAll");
		 setCallbackStatus(false);
	      ((HelloCpp) mContext).runOnUiThread(new Runnable() {      
		        @Override
		        public void run() {
					// Fill the score, image and name arrays, then hand them to native code.
					ResultCallback<Leaderboards.LoadScoresResult> callback;
					callback = new ResultCallback<Leaderboards.LoadScoresResult>() {
					@Override
					public void onResult(Leaderboards.LoadScoresResult leaderboard) {
					// The LoadScoresResult arrives on the main thread, and the rest of the work
					// moves onto the single loader thread, so loads queued one after another fill
					// the arrays in turn.
					loader.execute(new Runnable(){ public void run() {
					       // The buffer is walked twice: once here to count entries so the arrays
					       // can be sized, and again with the iterator to fill them. For example,
					       // 3 scores give arrays of length 3.
					       LeaderboardScoreBuffer buff = leaderboard.getScores();	                  
					       int len = 0, cont = 0;
						   for (LeaderboardScore score :buff){
							   len++;
						   }
							  
						  // These arrays are the static fields shared by all four loads;
						  // sendInformationGoogle reads whatever they hold when the queued
						  // runnable runs.
						  scores = new String [len];
						  urls = new String [len];
						  names = new String [len];
						  
					      Iterator<LeaderboardScore> bff2 = buff.iterator();
					      String[] parts = null;		          
						  
					      // An empty board still reaches native code, as three zero-length arrays,
					      // while the UI thread shows the toast.
					      if(len <= 0){
					    ((HelloCpp) mContext).runOnUiThread(new Runnable(){ public void run() {
					    	  Toast.makeText(mContext, "Lo sentimos, no existen registros para esta tabla de lideres.", Toast.LENGTH_LONG).show(); 
					    }});
					    	  
					      }
					      	      
				      while (bff2.hasNext()) {
				    	  
						  LeaderboardScore score = bff2.next();
						  // A null or empty icon URL leaves an empty file name for that entry;
						  // scores and names are still filled at the same index.
						  if (score.getScoreHolderIconImageUrl() == null || TextUtils.isEmpty(score.getScoreHolderIconImageUrl())) {
							  urls[cont] = "";
			              }
			              
			              else {
						
						  // The file name is the second-to-last path segment plus ".png". For
						  // example, a URL ending in "/ID/icon" splits into segments ending "ID",
						  // "icon", giving "ID.png". The same name is used for the download so the
						  // urls entry matches the saved file.
						  parts = score.getScoreHolderIconImageUrl().split("/");
			              urls[cont] = parts[parts.length-2] + ".png";
			              }
						
						  // The raw long score is passed on as its decimal string, so 1500 becomes
						  // "1500".
						  scores[cont] = "" + score.getRawScore();
						  names[cont] = score.getScoreHolderDisplayName();
						  cont++;
												
						  if (parts!=null && parts.length >0){
						      try {
							        // The icon is fetched with a plain GET on the loader thread;
							        // opening the connection on the main thread would throw.
							        URL url = new URL(score.getScoreHolderIconImageUrl());
							        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
							        urlConnection.setRequestMethod("GET");
							        urlConnection.setDoOutput(false);
							        urlConnection.connect();
							     
							        String filename = parts[parts.length-2] + ".png";							       				    
							        					        
							        File file = new File("/data/data/com.elnelin.tigrerama/files/tmpdir/", filename);
							        
							        // createNewFile returns true only when it made the file;
							        // FileOutputStream below creates or truncates the file either
							        // way, so an icon with the same name is overwritten.
							        if (file.createNewFile()) {                            
								        file.createNewFile();
					                } 
									   
							        FileOutputStream fileOutput = new FileOutputStream(file);
									InputStream inputStream = urlConnection.getInputStream();
									// getContentLength gives -1 when the server sends no length;
									// the value is only logged.
									int totalSize = urlConnection.getContentLength();
									int downloadedSize = 0;
									byte[] buffer = new byte[1024];
									int bufferLength = 0;
									// Copies the body in 1024-byte chunks until read returns -1 at
									// end of stream.
									while ((bufferLength = inputStream.read(buffer)) > 0) {
										fileOutput.write(buffer, 0, bufferLength);
										downloadedSize += bufferLength;
										Log.i("Progress:", "downloadedSize:"+ downloadedSize+ "totalSize:"+ totalSize);
									};
									fileOutput.close();
									inputStream.close();
									urlConnection.disconnect();
									
							    }catch (MalformedURLException e){
							        e.printStackTrace();							      
							     } catch (IOException e){
							        e.printStackTrace();
							    }
						      
						      // Logs the name and size of every file in the icon folder after each
						      // score whose icon was attempted.
						      File f=new File("/data/data/com.elnelin.tigrerama/files/tmpdir/");	
								
							   	     for (File fileEntry : f.listFiles()) {
							   	    	 Log.i("GP", "ARCHIVO " + fileEntry.getName() + " INFO ARCHIVO " + fileEntry.length()); 
							       }

						     }
					              
					        }
					            
					    // Native code runs on the GL thread, so the arrays are handed over there.
					    // The status is set true on that thread immediately before the call, so
					    // isCallbackReady turns true even when the board was empty and the arrays
					    // have length 0.
					    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
				              public void run() {
				            	  Log.i("GP", "ENTRANDO AL THREAD");
				            	  setCallbackStatus(true);
				            	  sendInformationGoogle(scores,urls,names);
				              }				    
			             });
					}});
					
					}
					};
					
					// Asks for at most 25 top scores, so each array holds at most 25 entries. With
					// forceReload false, cached data may answer.
					PendingResult<Leaderboards.LoadScoresResult> results = Games.Leaderboards.loadTopScores(((HelloCpp) mContext).getApiClient(), "CgkI8baSwaILEAIQAA", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25,false);
					// The request is sent before the callback is attached; PendingResult still
					// delivers a result that is already complete once the callback is set.
					results.setResultCallback(callback);
		        }
    	 });			   	     
    	}
    }    
    
    /************************************
     * Leaderboard weekly (Public)
     ***********************************/  
    
    static String[] scores;
    /**
     * Parallel to scores and names: index i of each array describes the same leaderboard entry,
     * and an entry is empty when that player has no icon.
     */
    static String[] urls;
    static String[] names;
    
    /**
     * Follows the same flow as leaderbBoardRawDataAll with the weekly time span, and also logs
     * each score, icon URL, id segment and display name.
     */
    public static void leaderbBoardRawDataWeek(){
    	    	
    	if (enable){		    	
		 Log.i("GOOGLE PLUS","leaderbBoardRawDataWeek");
		 setCallbackStatus(false);
	      ((HelloCpp) mContext).runOnUiThread(new Runnable() {      
		        @Override
		        public void run() {
					
					// Fill the score, image and name arrays, then hand them to native code.
					ResultCallback<Leaderboards.LoadScoresResult> callback;
					callback = new ResultCallback<Leaderboards.LoadScoresResult>() {
					@Override
					public void onResult(Leaderboards.LoadScoresResult leaderboard) {
					loader.execute(new Runnable(){ public void run() {
					       LeaderboardScoreBuffer buff = leaderboard.getScores();	                  
					       int len = 0, cont = 0;
						   for (LeaderboardScore score :buff){
							   len++;
						   }
						  
						  scores = new String [len];
						  urls = new String [len];
						  names = new String [len];
						  
						  // The toast is posted before the arrays are filled; with len 0 the loop
						  // below does nothing, and the zero-length arrays still reach native
						  // code.
						  if(len <= 0){
					    ((HelloCpp) mContext).runOnUiThread(new Runnable(){ public void run() {
					    	  Toast.makeText(mContext, "Lo sentimos, no existen registros para esta tabla de lideres.", Toast.LENGTH_LONG).show(); 
					    }});
					    	  
					      }
						  
					      Iterator<LeaderboardScore> bff2 = buff.iterator();
					      String[] parts = null;		          
					      
					      while (bff2.hasNext()) {
					    	  
							  LeaderboardScore score = bff2.next();
							  
							  Log.i("GOOGLE PLUS", " " + score.getRawScore());
							  
							  // Only a null icon URL gives an empty file name here; any other URL
							  // is split and its second-to-last segment is used as in the all-time
							  // load.
							  if (score.getScoreHolderIconImageUrl() != null) {
								  
								  Log.i("GOOGLE PLUS", score.getScoreHolderIconImageUrl());
								  parts = score.getScoreHolderIconImageUrl().split("/");
								  Log.i("GOOGLE PLUS", "parts len" + parts.length);
								  Log.i("GOOGLE PLUS ", "ID IMAGE" +  parts[parts.length-2]);
								  urls[cont] = parts[parts.length-2] + ".png"; 
				              }
				              
							  else
								  urls[cont] = ""; 
														
							  Log.i("GOOGLE PLUS", score.getScoreHolderDisplayName());
							  scores[cont] = "" + score.getRawScore();
							  names[cont] = score.getScoreHolderDisplayName();
							  cont++;
																
							  if (parts!=null && parts.length >0){
							      try {
								        URL url = new URL(score.getScoreHolderIconImageUrl());
								        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
								        urlConnection.setRequestMethod("GET");
								        urlConnection.setDoOutput(false);
								        urlConnection.connect();
								     
								        // The external storage path is only logged; the icon is
								        // still written to the private folder below.
								        File SDCardRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();
								        String filename = parts[parts.length-2] + ".png";
								        
								        Log.i("Local filename:" , "" + filename);	
								        Log.i("PATH filename:" , "" + SDCardRoot.getAbsolutePath());

								        File file = new File("/data/data/com.elnelin.tigrerama/files/tmpdir/", filename);
								        
								        if (file.createNewFile()) {                            
									        file.createNewFile();
						                } 
										   
								        FileOutputStream fileOutput = new FileOutputStream(file);
										InputStream inputStream = urlConnection.getInputStream();
										int totalSize = urlConnection.getContentLength();
										int downloadedSize = 0;
										byte[] buffer = new byte[1024];
										int bufferLength = 0;
										while ((bufferLength = inputStream.read(buffer)) > 0) {
											fileOutput.write(buffer, 0, bufferLength);
											downloadedSize += bufferLength;
											Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:"+ totalSize);
										};
										fileOutput.close();
										inputStream.close();
										urlConnection.disconnect();
										
								    }catch (MalformedURLException e){
								        e.printStackTrace();							      
								     } catch (IOException e){
								        e.printStackTrace();
								    }
							      
							      File f=new File("/data/data/com.elnelin.tigrerama/files/tmpdir/");	
									
								   	     for (File fileEntry : f.listFiles()) {
								   	    	 Log.i("GP", "ARCHIVO " + fileEntry.getName() + " INFO ARCHIVO " + fileEntry.length()); 
								       }

							     }
						              
					        }
					            
					    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
				              public void run() {
				            	  Log.i("GP", "ENTRANDO AL THREAD");
				            	  setCallbackStatus(true);
				            	  sendInformationGoogle(scores,urls,names);
				              }				    
			             });
					}});
					
					}
					};
					
					// Public collection over the weekly time span, with at most 25 entries and
					// cached data allowed.
					PendingResult<Leaderboards.LoadScoresResult> results = Games.Leaderboards.loadTopScores(((HelloCpp) mContext).getApiClient(), "CgkI8baSwaILEAIQAA", LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.COLLECTION_PUBLIC, 25,false);
					results.setResultCallback(callback);
		        }
    	 });			   	     
    	}
    }

    /************************************
     * Leaderboard social weekly
     ***********************************/

    public static void leaderbBoardRawDataSocialWeek(){

        if (enable){
            Log.i("GOOGLE PLUS","leaderbBoardRawDataSocialWeek");
            // Cleared before the request so a poller waits for this load's result.
            setCallbackStatus(false);
            ((HelloCpp) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Fill the score, image and name arrays, then hand them to native code.
                    ResultCallback<Leaderboards.LoadScoresResult> callback;
                    // Result handling for this load lives in a separate callback class rather than
                    // in an inline one like the other three loads.
                    callback = new SocialWeekScoresCallback();

                    // Weekly span with the social collection. Otherwise it is the same request as
                    // the public loads.
                    PendingResult<Leaderboards.LoadScoresResult> results = Games.Leaderboards.loadTopScores(((HelloCpp) mContext).getApiClient(), "CgkI8baSwaILEAIQAA", LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.COLLECTION_SOCIAL, 25,false);
                    results.setResultCallback(callback);
                }
            });

        }
    }

    /************************************
     * Leaderboard social all time
     ***********************************/

    public static void leaderbBoardRawDataSocialAll(){

        // Follows the same flow as leaderbBoardRawDataAll, using the social collection instead of
        // the public one.
        if (enable){
            Log.i("GOOGLE PLUS","leaderbBoardRawDataSocialAll");
            setCallbackStatus(false);
            ((HelloCpp) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Fill the score, image and name arrays, then hand them to native code.
                    ResultCallback<Leaderboards.LoadScoresResult> callback;
                    callback = new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult leaderboard) {
                            // As in the other inline loads, the counting, filling and icon
                            // downloads run on the single loader thread, queued behind any earlier
                            // load.
                            loader.execute(new Runnable(){ public void run() {
                            LeaderboardScoreBuffer buff = leaderboard.getScores();
                            int len = 0, cont = 0;
                            for (LeaderboardScore score :buff){
                                len++;
                            }

                            scores = new String [len];
                            urls = new String [len];
                            names = new String [len];

                            Iterator<LeaderboardScore> bff2 = buff.iterator();
                            String[] parts = null;

                            // An empty social board shows the toast on the UI thread, and three
                            // zero-length arrays still go to native code below.
                            if(len <= 0){
                                ((HelloCpp) mContext).runOnUiThread(new Runnable(){ public void run() {
                                Toast.makeText(mContext, "Lo sentimos, no existen registros para esta tabla de lideres.", Toast.LENGTH_LONG).show();
                                }});

                            }

                            while (bff2.hasNext()) {

                                LeaderboardScore score = bff2.next();
                                if (score.getScoreHolderIconImageUrl() == null || TextUtils.isEmpty(score.getScoreHolderIconImageUrl())) {
                                    urls[cont] = "";
                                }

                                else {

                                    parts = score.getScoreHolderIconImageUrl().split("/");
                                    urls[cont] = parts[parts.length-2] + ".png";
                                }

                                scores[cont] = "" + score.getRawScore();
                                names[cont] = score.getScoreHolderDisplayName();
                                cont++;

                                if (parts!=null && parts.length >0){
                                    try {
                                        URL url = new URL(score.getScoreHolderIconImageUrl());
                                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setRequestMethod("GET");
                                        urlConnection.setDoOutput(false);
                                        urlConnection.connect();

                                        String filename = parts[parts.length-2] + ".png";

                                        File file = new File("/data/data/com.elnelin.tigrerama/files/tmpdir/", filename);

                                        if (file.createNewFile()) {
                                            file.createNewFile();
                                        }

                                        FileOutputStream fileOutput = new FileOutputStream(file);
                                        InputStream inputStream = urlConnection.getInputStream();
                                        int totalSize = urlConnection.getContentLength();
                                        int downloadedSize = 0;
                                        byte[] buffer = new byte[1024];
                                        int bufferLength = 0;
                                        while ((bufferLength = inputStream.read(buffer)) > 0) {
                                            fileOutput.write(buffer, 0, bufferLength);
                                            downloadedSize += bufferLength;
                                            Log.i("Progress:", "downloadedSize:"+ downloadedSize+ "totalSize:"+ totalSize);
                                        };
                                        fileOutput.close();
                                        inputStream.close();
                                        urlConnection.disconnect();

                                    }catch (MalformedURLException e){
                                        e.printStackTrace();
                                    } catch (IOException e){
                                        e.printStackTrace();
                                    }

                                    File f=new File("/data/data/com.elnelin.tigrerama/files/tmpdir/");

                                    for (File fileEntry : f.listFiles()) {
                                        Log.i("GP", "ARCHIVO " + fileEntry.getName() + " INFO ARCHIVO " + fileEntry.length());
                                    }

                                }

                            }

                            // Status true and the native call happen together on the GL thread,
                            // after every icon attempt for this load has finished.
                            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
                                public void run() {
                                    Log.i("GP", "ENTRANDO AL THREAD");
                                    setCallbackStatus(true);
                                    sendInformationGoogle(scores,urls,names);
                                }
                            });
                            }});

                        }
                    };

                    // All-time span with the social collection.
                    PendingResult<Leaderboards.LoadScoresResult> results = Games.Leaderboards.loadTopScores(((HelloCpp) mContext).getApiClient(), "CgkI8baSwaILEAIQAA", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 25,false);
                    results.setResultCallback(callback);
                }
            });

        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; request code 0 comes back
     * through onActivityResult, which forwards it to the base class and the plugins.
     */
    public static void showAchievements(){    
    	if (enable){
    		((HelloCpp) mContext).runOnUiThread(new Runnable() {
    	        @Override
    	        public void run() {
    	        	((HelloCpp) mContext).startActivityForResult(Games.Achievements.getAchievementsIntent(((HelloCpp) mContext).getApiClient()), 0);
    	        }
    	    });
    	}
    }
    
    /**
     * Returns false while disabled without asking the base class; otherwise returns the base
     * class's signed-in state.
     */
    public static boolean isConnectedToGP()
    {
    	if (!enable)
    		return false;
    	    if (((HelloCpp) mContext).isSignedIn())
    		 return true;
    		
    	    else
    	    return false;
    }

    /**
     * Unlike gameServicesSignIn, this does no blocking connect first; it only posts the
     * interactive sign-in to the UI thread, so it returns at once on any thread.
     */
    public static void connectToGP()
    {
    	Log.i("ConnectToGP", "" + enable);
    	if (enable)   	    
    		((HelloCpp) mContext).runOnUiThread(new Runnable() {
    	        @Override
    	        public void run() {
					((HelloCpp) mContext).beginUserInitiatedSignIn();
    	        }
    	    });
    } 

    @Override
    public void onSignInFailed() {
    	 // Both sign-in outcomes set killProcess, but the process is killed on pause only if
    	 // isMainMenuOpen is also true.
    	 killProcess = true;
    	        Log.i("GOOGLE", "Conexion fallida a google leaderboards");
    	}

    @Override
    public void onSignInSucceeded() {
    	   killProcess = true;
    	   Log.i("GOOGLE", "Conexion exitosa a google leaderboards");
    	}
    
    /**
     * Reports whether the most recent leaderboard load has reached the point of handing its arrays
     * to native code; it stays false from a load's start until then.
     */
    public static boolean isCallbackReady(){
	return isCallbackFinished;
    }
	
    /**
     * Package-private so the separate runnable class ScoresSender can call it too.
     */
    static void setCallbackStatus(boolean status){
	Log.i("CALLBACK STATUS", " " + status);
	// Plain static write with no locking; the leaderboard loads call this from the calling thread
	// (false) and from the GL thread (true).
	isCallbackFinished = status;
    }

    @Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent){
    	
    	// super.onKeyDown runs first for every key, before the switch decides the return value.
    	super.onKeyDown(pKeyCode, pKeyEvent);
    	
	    Log.e("onKeyDown", "onKeyDownclicked");
	    Log.i("onKeyDown", "onKeyDownclicked");
	    
		  switch(pKeyCode)
		  {
		   // Menu and back are reported as handled by returning true; every other key returns what
		   // super.onKeyDown gives.
		   case KeyEvent.KEYCODE_MENU:
			   return true;
		   case KeyEvent.KEYCODE_BACK:
				return true;
		   default:
			   return super.onKeyDown(pKeyCode, pKeyEvent);
		  }
	 }
	
    private static native void callMain();

    /**
     * Receives three parallel arrays of equal length (score strings, icon file names, display
     * names); the inline loads call it only from runnables queued on the GL thread.
     */
    static native void sendInformationGoogle(String[] scores,String[] urls, String[] names);
}
