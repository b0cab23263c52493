package com.bravatix.sv.customizedlibraries.logwrite;

import android.os.Environment;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 컨트롤 되지 않은 익셉션이 감지 되었을 때 동작하는 콜백 클래스
 * 파괴되기 전에 아래와 같은 동작들이 삽입 된다.
 * <p>
 * - 전달받은 writableLocalPath 인자가 널일 경우 로컬디바이스로의 로그 기록을 거부한다.
 * - OPERATION.mode가 DEVELOPE 일 때만 외장메모리에 로그 파일을 기록한다.
 */
public class CustomizedExceptionHandler
        implements Thread.UncaughtExceptionHandler {

    //null 이면 로컬로 에러로그를 기록할 수 없다.
    private String localPath;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CustomizedExceptionHandler(String writableLocalPath) {
        localPath = writableLocalPath;
        // The handler that was installed before this one is captured here, so this instance must
        // be created before it is set as the default, or it would forward to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        // The stack trace is rendered to a string before any file work, so a failure in writing
        // the file can't lose the text passed on below.
        printWriter.close();

        if (localPath != null) {
            writeToFile(stacktrace);
        }
        // Always forwarded, even when no file is written, so the platform's normal crash handling
        // still runs after logging.
        defaultHandler.uncaughtException(t, e);
    }

    //외장메모리에 생성한다.
    private void writeToFile(String currentStacktrace) {
        //develop 모드일 때만 로그 파일을 생성한다.
        if (OPERATION.mode == OPERATION.MODE.DEVELOPE) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory(), "Crash_Reports");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Second resolution in the name: two crashes within the same second map to the
                // same file and the later one overwrites it, e.g.
                // 2024_01_02_03_04_05.STACKTRACE.txt.
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String fileName = sdfDate.format(new Date()) + ".STACKTRACE.txt";
                File reportFile = new File(dir, fileName);

                FileWriter fileWriter = new FileWriter(reportFile);
                fileWriter.append(currentStacktrace);
                fileWriter.flush();
                fileWriter.close();
            } catch(Exception e) {
                LOG.e(e);
            }
        }
    }

}
