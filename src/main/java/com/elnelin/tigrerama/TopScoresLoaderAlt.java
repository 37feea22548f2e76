/*
 * Fetches up to 25 all-time social leaderboard scores and passes their values, holder names and
 * avatar file names to the game layer as three parallel static arrays on HelloCpp. It also saves
 * each avatar under the app's files/tmpdir. The loader thread does the filling and downloading,
 * then the GL thread hands over the result.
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

/**
 * Same flow as TopScoresLoader, but for the all-time span and without per-entry logging.
 */
class TopScoresLoaderAlt implements Runnable {
    @Override
    public void run(){
        ResultCallback<Leaderboards.LoadScoresResult> callback = new ResultCallback<Leaderboards.LoadScoresResult>() {

            @Override
            public void onResult(Leaderboards.LoadScoresResult leaderboard) {
                // Moving the body onto HelloCpp.loader keeps network and file I/O out of the
                // result callback.
                HelloCpp.loader.execute(new Runnable(){ public void run() {
                LeaderboardScoreBuffer buff = leaderboard.getScores();
                String[] parts = null;
                int len = 0;
                int cont = 0;
                // The counting pass sizes scores, urls and names to the same length, so index cont
                // addresses one entry in all three.
                for (LeaderboardScore score : buff){
                    len++;
                }
                HelloCpp.scores = new String[len];
                HelloCpp.urls = new String[len];
                HelloCpp.names = new String[len];
                // Toast is posted to the UI thread; with zero entries the arrays stay empty but
                // are still delivered below.
                if(len <= 0)
                    ((HelloCpp) HelloCpp.mContext).runOnUiThread(new Runnable(){ public void run() {
                    Toast.makeText(HelloCpp.mContext, "Lo sentimos, no existen registros para esta tabla de lideres.", Toast.LENGTH_LONG).show();
                    }});
                for(LeaderboardScore score : buff){
                    if(score.getScoreHolderIconImageUrl() != null) {
                        // For an icon URL ending in /a/ID/photo.jpg the segment before the last is
                        // "ID", giving "ID.png", which is also the downloaded file's name.
                        parts = score.getScoreHolderIconImageUrl().split("/");
                        HelloCpp.urls[cont] =  parts[parts.length - 2] + ".png";
                    } else {
                        // An empty string stands for "no avatar" and keeps the three arrays
                        // aligned.
                        HelloCpp.urls[cont] = "";
                    }
                    HelloCpp.scores[cont] = ""+score.getRawScore();
                    HelloCpp.names[cont] = score.getScoreHolderDisplayName();
                    cont++;
                    if(parts != null && parts.length > 0) {

                        try {
                            // Failures while connecting or copying are caught below and only
                            // printed; the entry's data is kept.
                            URL url = new URL(score.getScoreHolderIconImageUrl());
                            HttpURLConnection c = (HttpURLConnection) url.openConnection();
                            c.setRequestMethod("GET");
                            c.setDoOutput(false);
                            c.connect();

                            File SDCardRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();
                            String filename = parts[parts.length - 2]+".png";

                            File myFile = new File("/data/data/com.elnelin.tigrerama/files/tmpdir/", filename);
                            if (myFile.createNewFile()) {
                                myFile.createNewFile();
                            }
                            // The stream truncates any existing file, so reloading replaces a
                            // stored avatar of the same name.
                            FileOutputStream fileOutput = new FileOutputStream(myFile);

                            InputStream inputStream = c.getInputStream();

                            int totalSize = c.getContentLength();
                            int downloadedSize = 0;

                            byte[] buffer = new byte[1024];
                            int bufferLength = 0; //used to store a temporary size of the buffer

                            // Copies in 1024-byte chunks, writing only bufferLength bytes each
                            // time, until read signals end of stream with -1.
                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                fileOutput.write(buffer, 0, bufferLength);
                                downloadedSize += bufferLength;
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

                        // Logs each file in tmpdir with its size after every download attempt.
                        File directory = new File ("/data/data/com.elnelin.tigrerama/files/tmpdir/");
                        File[] files = directory.listFiles();
                        for(File f : files)
                            Log.i("GP", "ARCHIVO " + f.getName() + " INFO ARCHIVO " + f.length());

                    }
                }
                // Delivery waits until all entries are processed, then runs on the Cocos2d-x GL
                // thread: status flag first, then the arrays.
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
        // The query covers all time, the social collection and at most 25 entries, and may use
        // cached results since forceReload is false.
        Games.Leaderboards.loadTopScores(((HelloCpp) HelloCpp.mContext).getApiClient(), "YOUR_LEADERBOARD_ID", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 25, false).setResultCallback(callback);
    }
}
