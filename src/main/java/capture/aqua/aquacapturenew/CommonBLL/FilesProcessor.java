/*
 * Works with files in a directory under the external storage root. It checks mount state, creates
 * and deletes a directory, and tests, creates, reads, overwrites and appends to a file in it. Each
 * operation first resolves the root through sdCardPath or judgeStorageState and gives up when
 * storage is not mounted. The writers call judgeFileExist, then createFile (which also creates the
 * directory), then open the file, so a missing directory or file is made on the first write.
 */
package capture.aqua.aquacapturenew.CommonBLL;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class FilesProcessor {
    /**
     * 判断SD卡是否被挂载
     */
    public static boolean judgeStorageState() {
        // True only for the fully mounted state; a read-only mount or a removed card gives false.
        boolean mounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return mounted;
    }

    /**
     * 获取SD卡根目录
     */
    public static String sdCardPath() {
        boolean sdstate = judgeStorageState();
        if (!sdstate) {
            // Null signals unmounted storage, and callers check for it before building paths.
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 在SD卡根目录下新建目录
     */
    public static File createSDDir(String dirname) {
        File dir = null;
        String sdpath = sdCardPath();
        if (sdpath == null || sdpath.length() < 1)
            return dir;

        // Root and dirname are joined by plain string concatenation, so any separator must come
        // from dirname. mkdir creates only the last path level.
        dir = new File(sdpath + dirname);
        // 判断文件目录是否存在
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * 删除SD卡根目录下的目录
     */
    public static boolean deleteSDDir(String dirname) {
        // Stays true when storage is unmounted, so that case reports success.
        boolean result = true;
        String sdpath = sdCardPath();
        if (sdpath == null || sdpath.trim().length() < 1)
            return result;
        sdpath = sdpath.trim();
        File dir = new File(sdpath + dirname);
        // File.delete removes a directory only when it is empty and returns false otherwise.
        result = dir.delete();
        return result;
    }

    /**
     * 判断文件的存在
     */
    public static boolean judgeFileExist(String dirname, String filename) {
        boolean result = false;
        String sdpath = sdCardPath();
        if (sdpath == null || sdpath.length() < 1)
            return false;
        File dir = new File(sdpath, dirname);
        if (dir == null) {
            return result;
        }
        if (!dir.exists()) {
            return result;
        }
        File file = new File(dir, filename);
        result = file.exists();
        return result;
    }

    /**
     * 删除SD卡根目录下的文件
     */
    public static boolean deleteFile(String dirname, String filename) {
        boolean result = judgeFileExist(dirname, filename);
        if (!result) {
            // A file that is already absent counts as deleted.
            return true;
        }
        // Cannot be null here, because judgeFileExist returns true only after finding a non-null
        // root.
        String sdpath = sdCardPath().trim();
        File file = new File(sdpath + dirname, filename);
        result = file.delete();
        return result;
    }

    /**
     * 在SD卡根目录下创建文件
     */
    public static boolean createFile(String dirname, String filename) {
        boolean mounted = judgeStorageState();
        boolean result = false;
        if (mounted) {
            File dir = createSDDir(dirname);
            if (dir == null) {
                return result;
            }
            // Result stays false when the file already exists, so false means either a failure or
            // an existing file.
            if (!judgeFileExist(dirname, filename)) {
                File file = new File(dir, filename);
                try {
                    result = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 读取SD卡根目录下的文件中的内容
     */
    public static List<String> readFileData(String dirname, String filename) {
        boolean b = judgeFileExist(dirname, filename);
        if (!b) {
            // Null means the file is missing; an empty list means it exists but has no lines.
            return null;
        }

        String rootpath = sdCardPath();
        File file = new File(rootpath + dirname, filename);
        BufferedReader reader = null;
        List<String> data = new ArrayList<String>();

        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                data.add(tempString);
            }
            // The finally block closes the reader before this list reaches the caller.
            return data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Reached only after an exception, returning whatever lines were read before it, possibly
        // none.
        return data;
    }

    /**
     * 向SD根目录下的文件写入字符
     */
    public static boolean writeFileData(String dirname, String filename,
                                        String data) {
        boolean b = judgeFileExist(dirname, filename);
        if (!b) {
            // Creates the directory and the file, and fails when storage is unmounted.
            b = createFile(dirname, filename);
        }

        if (!b) {
            return false;
        }

        File sdroot = Environment.getExternalStorageDirectory();
        File dir = new File(sdroot, dirname);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, filename);
        FileOutputStream outputstream = null;
        PrintWriter pwriter = null;
        try {
            // False truncates the file, so the previous content is replaced by this single line.
            outputstream = new FileOutputStream(file, false); // 不追加数据
            pwriter = new PrintWriter(outputstream);
            // println adds a line separator, so readFileData gives data back as one entry unless
            // data itself contains line breaks.
            pwriter.println(data);
            pwriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (pwriter != null) {
                // Closing the writer also closes the underlying stream.
                pwriter.close();
            }
        }
        // PrintWriter does not throw on write failure, so only a failure to open the file yields
        // false.
        return true;
    }

    /**
     * 向SD根目录下的文件追加字符
     */
    public static boolean appendFileData(String dirname, String filename,
                                         String data) {
        boolean b = judgeFileExist(dirname, filename);
        if (!b) {
            b = createFile(dirname, filename);
        }

        if (!b) {
            return false;
        }

        File sdroot = Environment.getExternalStorageDirectory();
        File dir = new File(sdroot, dirname);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, filename);
        FileOutputStream outputstream = null;
        PrintWriter pwriter = null;

        try {
            // True makes writes go to the end, so each call adds one line after the existing
            // content.
            outputstream = new FileOutputStream(file, true); // 追加数据
            pwriter = new PrintWriter(outputstream);
            pwriter.println(data);
            pwriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (pwriter != null) {
                pwriter.close();
            }
        }
        return true;
    }
}
