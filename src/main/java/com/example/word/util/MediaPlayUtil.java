/*
 * Plays a word or sentence mp3: a file already cached under a local base directory is played,
 * otherwise the clip is downloaded from the remote base paired with that directory, and
 * text-to-speech stands in when the clip can't be had. All three play overloads first call
 * stopPlay, then share one static MediaPlayer that playLocalSound resets and re-prepares for each
 * clip. Downloads are tagged with the caller's context so OkGo can cancel them by that tag. The
 * overloads differ in what they speak on fallback, whether they check the network, and whether a
 * completion listener is attached.
 */
package com.example.word.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.word.constant.Constant;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

public class MediaPlayUtil {
    /**
     * One player serves every clip; playLocalSound stops and resets it before each new data source
     * so it can accept another file.
     */
    private static MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * 播放音频
     */
    public static void play(final Context context, final String basePath, final String fileName) {
        stopPlay();
        // baseUrl stays empty when basePath equals none of the three constants, and the download
        // URL is then just the file name plus ".mp3". The match uses equals, so basePath must be
        // exactly one of the constants, trailing slash included.
        String baseUrl = "";
        if (basePath.equals(Constant.LOCALBASEPATHUS)) {
            baseUrl = Constant.PLAYUS;
        }
        if (basePath.equals(Constant.LOCALBASEPATHUK)) {
            baseUrl = Constant.PLAYUK;
        }
        if (basePath.equals(Constant.LOCALBASEPATHSENTENCE)) {
            baseUrl = Constant.PLAYSENTENCE;
        }
        // createDirIfNotExists cuts the path at its last "/", so the target folder exists before
        // FileCallback writes the download into it.
        createDirIfNotExists(basePath + fileName + ".mp3");
        if (new File(basePath + fileName + ".mp3").exists()) {
            try {
                playLocalSound(basePath + fileName + ".mp3");
            } catch (IOException e) {
                e.printStackTrace();
                // A corrupt cached file is removed, so the next play downloads it again.
                new File(basePath + fileName + ".mp3").delete();
                TTSUtil.speak(fileName);
            }
        } else {
            // With no cached file and no network, the word is spoken at once and no download is
            // tried.
            if(NetWorkUtil.isNetworkConnected(context))
            {
                // FileCallback saves to basePath plus fileName.mp3, the same path checked above,
                // so a successful download also fills the cache for the next call.
                OkGo.<File>get(baseUrl + fileName + ".mp3").tag(context).execute(new FileCallback(basePath, fileName + ".mp3") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        // The body is the saved File and its toString is its path; when that text
                        // contains "404" the word is spoken instead of played.
                        if (response.body().toString().contains("404")) {
                            TTSUtil.speak(fileName);
                        } else {
                            try {
                                LogUtil.i(response.body().getAbsolutePath());
                                playLocalSound(response.body().getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        TTSUtil.speak(fileName);
                    }
                });
            }else {
                TTSUtil.speak(fileName);
            }

        }
    }

    /**
     * 播放音频
     */
    public static void play(final Context context, final String basePath, final String fileName, final String sentence) {
        stopPlay();
        String url = "";
        if (basePath.equals(Constant.LOCALBASEPATHUS)) {
            url = Constant.PLAYUS;
        }
        if (basePath.equals(Constant.LOCALBASEPATHUK)) {
            url = Constant.PLAYUK;
        }
        if (basePath.equals(Constant.LOCALBASEPATHSENTENCE)) {
            url = Constant.PLAYSENTENCE;
        }
        createDirIfNotExists(basePath + fileName + ".mp3");
        // Logs the full download URL before the cache check, whether or not a download happens.
        LogUtil.i(url + fileName + ".mp3");
        if (new File(basePath + fileName + ".mp3").exists()) {
            try {
                playLocalSound(basePath + fileName + ".mp3");
            } catch (IOException e) {
                e.printStackTrace();
                new File(basePath + fileName + ".mp3").delete();
                TTSUtil.speak(sentence);
            }
        } else {
            if(NetWorkUtil.isNetworkConnected(context))
            {
                OkGo.<File>get(url + fileName + ".mp3").tag(context).execute(new FileCallback(basePath, fileName + ".mp3") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        if (response.body().toString().contains("404")) {

                            TTSUtil.speak(sentence);
                        } else {
                            try {
                                LogUtil.i(response.body().getAbsolutePath());
                                playLocalSound(response.body().getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        TTSUtil.speak(sentence);
                    }
                });
            }else {
                TTSUtil.speak(sentence);
            }

        }
    }

    /**
     * 播放本地音频
     */
    private static void playLocalSound(String path) throws IOException {
        TTSUtil.stopTTS();
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    /**
     * 播放音频
     */
    public static void play(final Context context, final String basePath, final String fileName, final MediaPlayer.OnCompletionListener onCompletionListener) {
        stopPlay();
        String baseUrl = "";
        if (basePath.equals(Constant.LOCALBASEPATHUS)) {
            baseUrl = Constant.PLAYUS;
        }
        if (basePath.equals(Constant.LOCALBASEPATHUK)) {
            baseUrl = Constant.PLAYUK;
        }
        if (basePath.equals(Constant.LOCALBASEPATHSENTENCE)) {
            baseUrl = Constant.PLAYSENTENCE;
        }
        createDirIfNotExists(basePath + fileName + ".mp3");
        if (new File(basePath + fileName + ".mp3").exists()) {
            playLocalSound(basePath + fileName + ".mp3", onCompletionListener);
        } else {
            OkGo.<File>get(baseUrl + fileName + ".mp3").tag(context).execute(new FileCallback(basePath, fileName + ".mp3") {
                @Override
                public void onSuccess(Response<File> response) {
                    if (response.body().toString().contains("404")) {
                        TTSUtil.speak(fileName);
                    } else {
                        LogUtil.i(response.body().getAbsolutePath());
                        playLocalSound(response.body().getAbsolutePath(), onCompletionListener);
                    }
                }
                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    TTSUtil.speak(fileName);
                }
            });
        }
    }

    /**
     * 播放本地音频
     */
    private static void playLocalSound(final String path, final MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            TTSUtil.stopTTS();
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建目录
     */
    private static void createDirIfNotExists(String path) {
        path = path.substring(0, path.lastIndexOf("/"));
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 停止播放
     */
    public static void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        TTSUtil.stopTTS();
    }
}
