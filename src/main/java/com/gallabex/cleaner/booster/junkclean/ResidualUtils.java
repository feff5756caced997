/*
 * Records file paths per process name in one plain-text file for each process under the app's
 * external data directory, in a ".residual" folder. recordKeyValue buffers paths in memory for the
 * current process. It flushes that buffer to the process's file on a background thread once the
 * process name changes and more than 20 paths are buffered. readRecord, getRecord and
 * deleteResidual read those files back, list which processes have records, and remove a record.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.os.Environment;
import android.util.Log;

import com.gallabex.cleaner.booster.CleanerApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 残留处理工具类
 */
public class ResidualUtils {

    /**
     * In-memory paths for currentProcess; created on the first recordKeyValue call.
     */
    private static List<String> recordList;
    /**
     * Process whose paths recordList holds; null until the first recordKeyValue call.
     */
    private static String currentProcess;

    // 获取记录目录
    private static String getRecordDir() {
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        return rootDir + "/Android/data/" + CleanerApplication.getContext().getPackageName() + "/.residual";
    }

    /**
     * 记录路径，进程切换且记录超过20条时开启一个线程更新记录
     */
    public static void recordKeyValue(String processName, String path) {
        if(currentProcess == null) {
            recordList = new ArrayList<>();
            currentProcess = processName;
        }else if(!processName.equals(currentProcess) && recordList.size() > 20){
            final String previousProcess = currentProcess;
            // The worker thread writes a copy, so the buffer can be emptied for the new process.
            final List<String> list = new ArrayList<>();
            list.addAll(recordList);

            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Locking on the class serializes the file writes from successive flush
                    // threads.
                    synchronized (ResidualUtils.class) {
                        updateRecord(previousProcess, list);
                    }
                }
            }.start();
            currentProcess = processName;
            recordList.clear();
        }
        recordList.add(path);
    }


    /**
     * 追加行
     * @param processName 进程名
     * @param keyValue 键值对
     */
    private static void updateRecord(String processName, String keyValue) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        // The file name is the process name itself, directly inside the record directory.
        String recordDir = getRecordDir() + "/" + processName ;
        File fRecord = new File(recordDir);
        if (!fRecord.getParentFile().exists()) {
            fRecord.getParentFile().mkdirs();
        }
        try {
            // FileWriter in append mode: each call adds to the file rather than replacing it.
            fileWriter = new FileWriter(fRecord, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            // Writes a line break before the value, so repeated appends leave one value per line.
            bufferedWriter.newLine();
            bufferedWriter.write(keyValue);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i("MyFotoLog","更新记录文件: " + recordDir);
    }


    /**
     * 更新文件
     * @param processName 进程名
     * @param keyList 键值对列表
     */
    private static void updateRecord(String processName, List<String> keyList) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        String recordDir = getRecordDir() + "/" + processName ;
        File fRecord = new File(recordDir);
        if (!fRecord.getParentFile().exists()) {
            fRecord.getParentFile().mkdirs();
        }
        try {
            fileWriter = new FileWriter(fRecord, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            for (int i = 0; i < keyList.size(); i++) {
                // A line break goes before the first entry and between entries but not after the
                // last, so each later append starts on a fresh line. The file therefore begins
                // with an empty line.
                if (i == 0) {
                    bufferedWriter.newLine();
                }
                bufferedWriter.write(keyList.get(i));
                if (i != keyList.size() - 1) {
                    bufferedWriter.newLine();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.i("MyFotoLog","更新记录文件: " + recordDir);
    }

    /**
     * Returns null when no file exists for the process. Otherwise it returns every line, including
     * the leading empty one the writers produce. If reading fails partway, it returns the lines
     * read so far.
     */
    public static List<String> readRecord(String processName) {
        String recordDir = getRecordDir() + "/" + processName;
        List<String> pathList = new ArrayList<>();
        File fRecord = new File(recordDir);
        if (!fRecord.exists()) {
            return null;
        }
        try {
            FileReader fileReader = new FileReader(fRecord);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                pathList.add(line);
            }
            bufferedReader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i("MyFotoLog","读取记录文件: " + recordDir);
        return pathList;
    }

    /**
     * Each file name in the record directory is a process name, so this lists every process that
     * has a record; the list is empty when the directory does not exist.
     */
    public static List<String> getRecord() {
        String recordDir = getRecordDir();
        File fRecordDir = new File(recordDir);
        List<String> result = new ArrayList<>();
        if (fRecordDir.exists()) {
            File[] list = fRecordDir.listFiles();
            for (File file : list) {
                result.add(file.getName());
            }
        }
        return result;
    }

    /**
     * 删除记录文件
     */
    public static void deleteResidual(String processName) {
        String recordDir = getRecordDir() + "/" + processName;
        File file = new File(recordDir);
        if (file.exists()) {
            file.delete();
        }
    }
}
