/*
 * Loads up to 25 weekly top scores from a Play Games social leaderboard and hands them to the
 * Cocos2d-x game layer. The result callback moves its work onto HelloCpp.loader. There it fills
 * HelloCpp's shared static scores, urls and names arrays in step and downloads each avatar into
 * files/tmpdir. It then passes the arrays on through the GL thread, and each run replaces any
 * arrays from an earlier load.
 */
package com.elnelin.tigrerama;

import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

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

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class TopScoresLoader implements Runnable {
    @Override
    public void run(){
        ResultCallback<Leaderboards.LoadScoresResult> callback = new ResultCallback<Leaderboards.LoadScoresResult>() {

            @Override
            public void onResult(Leaderboards.LoadScoresResult leaderboard) {
                // The work runs on HelloCpp.loader, so the blocking downloads below stay out of
                // the result callback.
                HelloCpp.loader.execute(new Runnable(){ public void run() {
                LeaderboardScoreBuffer buff = leaderboard.getScores();
                String[] parts = null;
                int len = 0;
                int cont = 0;
                // This first pass over the buffer only counts entries, so the three arrays can be
                // sized before being filled by index cont.
                for (LeaderboardScore score : buff){
                    len++;
                }
                HelloCpp.scores = new String[len];
                HelloCpp.urls = new String[len];
                HelloCpp.names = new String[len];
                // Toast must be shown on the UI thread, so it is posted there; with no entries the
                // empty arrays are still sent on below.
                if(len <= 0)
                    ((HelloCpp) HelloCpp.mContext).runOnUiThread(new Runnable(){ public void run() {
                    Toast.makeText(HelloCpp.mContext, "Lo sentimos, no existen registros para esta tabla de lideres.", Toast.LENGTH_LONG).show();
                    }});
                for(LeaderboardScore score : buff){
                    Log.i("GOOGLE PLUS", " " + score.getRawScore());
                    if(score.getScoreHolderIconImageUrl() != null) {
                        Log.i("GOOGLE PLUS",score.getScoreHolderIconImageUrl());
                        // The file name comes from the second-to-last path segment: a URL ending
                        // in /a/ID/photo.jpg gives "ID.png", the same name the download writes.
                        parts = score.getScoreHolderIconImageUrl().split("/");
                        Log.i("GOOGLE PLUS", "parts len" + parts.length);
                        Log.i("GOOGLE PLUS ", "ID IMAGE" + parts[parts.length - 2]);
                        HelloCpp.urls[cont] = parts[parts.length - 2] + ".png";
                    } else {
                        HelloCpp.urls[cont] = "";
                    }
                    Log.i("GOOGLE PLUS",score.getScoreHolderDisplayName());
                    HelloCpp.scores[cont] = ""+score.getRawScore();
                    HelloCpp.names[cont] = score.getScoreHolderDisplayName();
                    cont++;
                    if(parts != null && parts.length > 0) {

                        try {
                            // A plain GET fetches the avatar; any failure is only printed, and
                            // this entry's score, name and urls values stay in place.
                            URL url = new URL(score.getScoreHolderIconImageUrl());
                            HttpURLConnection c = (HttpURLConnection) url.openConnection();
                            c.setRequestMethod("GET");
                            c.setDoOutput(false);
                            c.connect();

                            File SDCardRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();
                            String filename = parts[parts.length - 2]+".png";


                            Log.i("Local filename:", "" + filename);
                            Log.i("PATH filename:", "" + SDCardRoot.getAbsolutePath());
                            File myFile = new File("/data/data/com.elnelin.tigrerama/files/tmpdir/", filename);
                            if (myFile.createNewFile()) {
                                myFile.createNewFile();
                            }
                            // FileOutputStream without append truncates, so a later load
                            // overwrites the earlier copy of the same avatar.
                            FileOutputStream fileOutput = new FileOutputStream(myFile);

                            InputStream inputStream = c.getInputStream();

                            // This is -1 when the server sends no length; totalSize and
                            // downloadedSize only feed the progress log.
                            int totalSize = c.getContentLength();
                            int downloadedSize = 0;

                            byte[] buffer = new byte[1024];
                            int bufferLength = 0; //used to store a temporary size of the buffer

                            // The loop ends when read returns -1 at end of stream; each pass
                            // writes only the bytes read, e.g. 1024, 1024, then 300 for a
                            // 2348-byte image.
                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                fileOutput.write(buffer, 0, bufferLength);
                                downloadedSize += bufferLength;
                                Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
                            }
                            //close the output stream when complete //
                            fileOutput.close();
                            inputStream.close();
                            c.disconnect();

                        } catch (final MalformedURLException e) {
                            e.printStackTrace();
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }

                        File directory = new File ("/data/data/com.elnelin.tigrerama/files/tmpdir/");
                        File[] files = directory.listFiles();
                        for(File f : files)
                            Log.i("GP", "ARCHIVO " + f.getName() + " INFO ARCHIVO " + f.length());

                    }
                }
                // queueEvent runs this on the Cocos2d-x GL thread once every entry is stored,
                // setting the callback status before the arrays are sent.
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        HelloCpp.setCallbackStatus(true);
                        HelloCpp.sendInformationGoogle(HelloCpp.scores, HelloCpp.urls, HelloCpp.names);
                    }
                });
                }});
            }
        };
        // The arguments ask for the weekly span, the social collection and at most 25 entries, and
        // false lets cached results be returned.
        Games.Leaderboards.loadTopScores(((HelloCpp) HelloCpp.mContext).getApiClient(), "YOUR_LEADERBOARD_ID", LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.COLLECTION_SOCIAL, 25, false).setResultCallback(callback);
    }
}
