/*
 * Helpers for files in the app's private files directory, plus an image downloader. The
 * constructor starts a background thread that fetches fileUrl + "/" + fileName and stores it under
 * files/bravatix/AD/image unless a file of that name is already there. The static helpers resolve
 * relative paths against the files directory. Failures are logged through LOG and not rethrown, so
 * callers get no signal beyond the boolean from isExistFile.
 */
package com.bravatix.sv.appcommon.common;

import android.content.Context;

import androidbase.log.LOG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileUtil {
    private Context mContext;
    private String vFileName;
    private String vFileUrl;
    private String ua;

    /**
     * The fields are assigned before start(), so the thread sees the passed values. Construction
     * returns at once while the download continues off the calling thread.
     */
    public FileUtil(Context context, String fileName, String fileUrl, String ua) {
        mContext = context;
        vFileName = fileName;
        vFileUrl = fileUrl;
        this.ua = ua;

        new Thread() {
            @Override
            public void run() {
                saveImgFile(mContext, vFileName, vFileUrl, FileUtil.this.ua);
            }
        }.start();
    }

    /**
     * Writes data encoded with the platform default charset through openFileOutput in private
     * mode, replacing any earlier content of that file.
     */
    public static void saveFile(Context context, final String path, String data) {
        File saveFile = new File(context.getFilesDir(), path);
        FileOutputStream fos;
        try {
            fos = context.openFileOutput(path, Context.MODE_PRIVATE); // openFileOutput(filename,mode)
            fos.write(data.getBytes()); // 書き込み
            fos.close(); // 入出力ストリームを閉じる
        } catch(Exception e) {
            LOG.e(e);
        }
    }

    public static void deleteFile(Context context, final String file_path) {
        try {
            new File(context.getFilesDir(),file_path).delete();
        } catch(Exception e) {
            // エラーログを吐き出す
            LOG.e(e);
        }

    }

    /**
     * Returns false both when the file is absent and when the check throws.
     */
    public static boolean isExistFile(Context context, final String file_path) {
        boolean ret = false;
        try {
            ret = new File(context.getFilesDir(),file_path).exists();
        } catch(Exception e) {
            // エラーログを吐き出す
            LOG.e(e);
        }

        return ret;
    }

    /**
     * Returns only the path string of the file under the files directory; the file's content is
     * not read.
     */
    public static String loadFile(Context context, String file_path) {
        File f = new File(context.getFilesDir(),file_path);
        return f.toString();
    }

    // 画像保存ユーティリティ処理
    public static void saveImgFile(Context context, String fileName, String fileUrl, String ua) {

        try {
            String filePath;
            byte[] data = null;
            File file;

            // Images go under files/bravatix/AD/image; mkdirs below creates the folder if it is
            // missing.
            filePath = context.getFilesDir().getCanonicalPath() + "/bravatix/AD/image";

            URL url = new URL(fileUrl+"/"+fileName);

            URLConnection conn = url.openConnection();
            // Connect timeout is 4 s and read timeout 3 s; exceeding either throws into the catch,
            // and nothing is written.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(3000);
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, 4096);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(baos, 4096);
            // The whole response is buffered in memory before any file is touched, so a failed
            // download leaves no partial file behind.
            copy(bis, bos);
            bos.flush();
            data = baos.toByteArray();

            file = new File(filePath);

            // 画像保存フォルダの作成
            file.mkdirs();

            file = new File(file, fileName);

            // 同じファイル名が存在しないか最終チェック
            if (!file.isFile()) {
                file.createNewFile();

                FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
                fos.write(data);
                fos.close();
            }
            bis.close();
            bos.close();
        } catch (Exception ex) {
            LOG.e(ex);
        }
    }
    // 複製処理
    private static void copy(InputStream in_stream, OutputStream out_stream) throws IOException {

        // Copies in 4096-byte chunks until read returns -1; each write uses len, so a short read
        // writes only the bytes actually read.
        byte[] buf = new byte[4096];
        int len;

        while ((len = in_stream.read(buf)) != -1) {
            out_stream.write(buf, 0, len);
        }

    }

}
