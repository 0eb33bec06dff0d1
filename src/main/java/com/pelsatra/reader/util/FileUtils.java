/*
 * File-system and asset helpers for creating, reading, copying and deleting files and directories
 * by path. The delete helpers end in deleteFileSafely, which renames an entry to a temporary
 * sibling before removing it. deleteRecursively walks a tree depth-first on top of it, and
 * copyDirectory clears its target with deleteRecursively before copying file by file through
 * copyFile. Reads either size one buffer from available() and fill it, or loop over lines or
 * 1024-byte chunks. Most methods catch IOException and report failure as "", null or false;
 * createFile and copyAssetIfNeeded let it reach the caller, and getModelDir throws a
 * RuntimeException.
 */
package com.pelsatra.reader.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class FileUtils {

    private static final String TAG = "FileHelper";

    /**
     * Plain concatenation with no separator check, so joinPath("books/", "a.txt") yields
     * "books//a.txt".
     */
    public static String joinPath(String targetDir, String fileName) {
        return targetDir + "/" + fileName;
    }


    /**
     * Any existing entry at the path is removed first so the returned file starts out empty; the
     * parent directory is not created here.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    /**
     * mkdirs also creates missing ancestors; the File is returned whether or not creation
     * succeeded, while ensureDirectory reports the outcome.
     */
    public static File createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() || dir.isFile()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns true whenever the path existed, even if deleteFileSafely then failed; a non-empty
     * directory is not emptied first, which deleteRecursively does.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (file.exists()) {
            deleteFileSafely(file);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Children go before their directory because a directory can only be deleted once empty. A
     * path that is neither file nor directory, such as a missing one, is ignored, and per-entry
     * failures are not reported.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            FileUtils.deleteFileSafely(file);
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be listed; that case is treated
            // like an empty directory and a direct delete is tried.
            if (childFiles == null || childFiles.length == 0) {
                FileUtils.deleteFileSafely(file);
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                deleteRecursively(childFiles[i]);
            }
            FileUtils.deleteFileSafely(file);
        }
    }

    /**
     * Not recursive. Each child is passed straight to deleteFileSafely, so a non-empty
     * subdirectory stays, and then the parent delete fails too. The method then returns false.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory())
            return false;
        for (File file : dir.listFiles()) {
            deleteFileSafely(file);
        }
        return deleteFileSafely(dir);
    }

    /**
     * Creates missing parent directories and writes the whole array into a freshly created file.
     * If the parent cannot be made, the old file cannot be deleted or createNewFile returns false,
     * nothing is written and the method just returns; IOExceptions are only logged.
     */
    public static void writeBytes(String path, byte[] bytes) {
        FileOutputStream output = null;
        File file = new File(path);
        try {
            File dir = file.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            if (file.exists() && !file.delete()) {
                return;
            }
            if (file.createNewFile()) {
                output = new FileOutputStream(file);
                output.write(bytes);
                output.flush();
            }
        } catch (IOException e) {
            Logger.error(e.getMessage());
        } finally {
            IOUtils.closeQuietly(output);
        }
    }

    /**
     * An empty string stands for a missing file, a failed read and an unsupported charset name
     * alike, so an empty file looks the same as a failure.
     */
    public static String readFileAsString(String path, String encoding) {
        if (!fileExists(path)) {
            return "";
        }
        File file = new File(path);
        byte[] buffer = readFileBytes(file);
        if (buffer == null) {
            return "";
        } else {
            try {
                return new String(buffer, encoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static byte[] readFileBytes(File file) {
        if (file != null && file.exists()) {
            InputStream is = null;
            byte[] buffer = null;
            try {
                is = new FileInputStream(file);
                // available() on a freshly opened file stream gives the byte count readable
                // without blocking, used here as the file size.
                buffer = new byte[is.available()];
                int offset = 0;
                int numRead = 0;
                // read may return fewer bytes than asked, so the loop keeps filling from offset
                // until the buffer is full or read returns -1. For a 10-byte file, a first read of
                // 6 leaves offset 6 and a second read of 4 reaches 10.
                while (offset < buffer.length
                        && (numRead = is.read(buffer, offset, buffer.length
                        - offset)) >= 0) {
                    offset += numRead;
                }
                return buffer;
            } catch (IOException e1) {
                Logger.error(e1.getMessage());
                return null;
            } finally {
                IOUtils.closeQuietly(is);
            }
        }
        return null;
    }

    /**
     * Class-level 1024-byte scratch array used by every copyAsset call; the local of the same name
     * in streamToString shadows it.
     */
    static byte[] buffer = new byte[1024];

    /**
     * Reads until the end of the stream. Returns null on IOException and never
     * closes the stream.
     */
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int numRead;
            while ((numRead = is.read(buffer)) != -1) {
                out.write(buffer, 0, numRead);
            }
            // Decoding happens once after all bytes are collected, so a multi-byte UTF-8 character
            // split across two chunks is still decoded whole.
            return new String(out.toByteArray(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null on IOException, unlike readFileAsString and readFileText, which return an empty
     * string. readLine also accepts "\r\n", so CRLF line ends come back as "\n".
     */
    public static String readAssetAsString(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // readLine strips line terminators, so each line gets a "\n" appended, the last one
            // included.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The asset is opened before the old target is deleted, so a missing asset throws and leaves
     * an existing copy in place. Every exception is printed and swallowed, so callers cannot tell
     * whether the copy happened.
     */
    public static void copyAsset(Context pContext, String pAssetPath,
                                 String pNewPath) {
        try {
            createDirectory(new File(pNewPath).getParent());
            File outFile = new File(pNewPath);
            InputStream myInput = pContext.getAssets().open(pAssetPath);
            if (outFile.exists()) {
                FileUtils.deleteFileSafely(outFile);
            }
            OutputStream myOutput = new FileOutputStream(outFile);
            int length;
            // The loop ends on any read result below 1, which for this blocking stream means the
            // end of the asset.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] readAssetBytes(Context pContext, String pAssetPath) {
        AssetManager am = pContext.getAssets();
        InputStream input = null;
        try {
            input = am.open(pAssetPath);
            if (input == null) {
                return null;
            }
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(input);
                // The array length comes from available() and one read call copies bytes into it;
                // closing bis in the finally block also closes the asset stream it wraps.
                byte[] buffer = new byte[bis.available()];
                bis.read(buffer);
                return buffer;
            } catch (IOException e) {
                return null;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Each line gets a trailing "\n"; a missing file yields an empty string. Concatenation copies
     * the accumulated text once per line.
     */
    public static String readFileText(File file) {
        String fileContent = "";
        try {
            InputStream instream = new FileInputStream(file);
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                while ((line = buffreader.readLine()) != null) {
                    fileContent += line + "\n";
                }
                instream.close();
            }

        } catch (FileNotFoundException e) {
            Log.d("devtag", "The File doesn't not exist.");
        } catch (IOException e) {
            e.getStackTrace();
        }
        return fileContent;
    }


    /**
     * Same fill loop as readFileBytes, but decoded with the platform default charset; any
     * IOException leaves the result as an empty string.
     */
    public static String readAssetText(Context pContext, String pAssetPath) {
        String result = "";
        try {
            InputStream in = pContext.getAssets().open(pAssetPath);
            byte[] buffer = new byte[in.available()];
            int offset = 0;
            int numRead = 0;
            while (offset < buffer.length
                    && (numRead = in.read(buffer, offset, buffer.length
                    - offset)) >= 0) {
                offset += numRead;
            }
            in.close();
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The file is first renamed to a timestamp-named sibling and that sibling is deleted. If the
     * rename fails, false is returned with the original untouched; if the delete fails, the
     * sibling is renamed back. Two calls in the same millisecond in one directory would pick the
     * same temp name.
     */
    public static boolean deleteFileSafely(File file) {
        if (file != null) {
            String tmpPath = file.getParent() + File.separator
                    + System.currentTimeMillis();
            File to = new File(tmpPath);
            // 先重命名为临时文件再删除
            if (file.renameTo(to)) {
                if (to.delete()) {
                    return true;
                }
                to.renameTo(file);
            }
            return false;
        }
        return false;
    }

    /**
     * An existing regular file at newPath is deleted so the rename can take its place; a directory
     * there is left alone. A missing oldPath does nothing, and the rename result is not returned.
     */
    public static void renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (oldFile.exists()) {
            File newFile = new File(newPath);
            if (newFile.exists()) {
                if (newFile.isFile()) {
                    newFile.delete();
                }
            }
            oldFile.renameTo(new File(newPath));
        }
    }

    /**
     * The target is deleted recursively and recreated first, so it ends up holding only what this
     * call copies, not a merge. The filter applies at every level to files and subdirectories
     * alike, so rejecting a directory skips its subtree. Copying /a with x.txt and sub/y.txt to /b
     * gives /b/x.txt and /b/sub/y.txt.
     */
    public static void copyDirectory(String sourcePath, String newPath,
                                     FileFilter filter) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(newPath))
            return;
        File source = new File(sourcePath);
        if (!source.exists() || !source.isDirectory())
            return;
        File newDir = new File(newPath);
        deleteRecursively(newDir);
        newDir.mkdirs();
        File[] flist;
        if (filter == null) {
            flist = source.listFiles();
        } else {
            flist = source.listFiles(filter);
        }
        if (flist.length > 0) {
            for (File file : flist) {
                if (file.isFile()) {
                    FileUtils.copyFile(file.getAbsolutePath(), newPath,
                            file.getName());
                } else if (file.isDirectory()) {
                    FileUtils.copyDirectory(file.getAbsolutePath(), newPath
                            + File.separator + file.getName(), filter);
                }
            }
        }
    }

    /**
     * Returns false for an empty argument, a missing source or a source that is not a regular
     * file. An empty fileName keeps the source's name, and an existing regular file at the target
     * is deleted first.
     */
    public static boolean copyFile(String sourcePath, String targetDir, String fileName) {
        boolean flag = false;
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetDir))
            return flag;
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists() || !sourceFile.isFile())
            return flag;
        String newFileName = fileName;
        if (TextUtils.isEmpty(fileName))
            newFileName = sourceFile.getName();
        File newDir = new File(targetDir);
        if (!newDir.exists() && !newDir.isDirectory())
            newDir.mkdirs();
        File newFile = new File(targetDir, newFileName);
        if (newFile.exists() && newFile.isFile())
            newFile.delete();
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int i;
            while ((i = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, i);
            }
            // Set before the streams are closed, so an exception while closing is printed but the
            // result stays true.
            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Tries a fixed directory under the shared external storage root, then the same name inside
     * the app-specific external files directory; if neither can be created it throws instead of
     * returning a path.
     */
    public static String getModelDir(Context context) {
        final String modelDirName = "baiduTTS";
        String modelPath = Environment.getExternalStorageDirectory().toString() + "/" + modelDirName;
        if (!ensureDirectory(modelPath)) {
            modelPath = context.getExternalFilesDir(modelDirName).getAbsolutePath();
            if (!ensureDirectory(modelPath)) {
                throw new RuntimeException("create model resources dir failed :" + modelPath);
            }
        }
        return modelPath;
    }

    public static boolean isReadable(String path) {
        File file = new File(path);
        return file.canRead();
    }

    /**
     * True if anything already exists at the path, including a regular file; otherwise the result
     * of mkdirs.
     */
    public static boolean ensureDirectory(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * The condition reduces to overwrite or a missing target. IOExceptions reach the caller, the
     * nested finally closes the input even if closing the output throws, and the parent of to must
     * already exist.
     */
    public static void copyAssetIfNeeded(AssetManager assets, String from,
                                         String to, boolean overwrite) throws IOException {
        File file = new File(to);
        if (overwrite || (!overwrite && !file.exists())) {
            FileOutputStream os = null;
            InputStream is = null;
            try {
                is = assets.open(from);
                os = new FileOutputStream(to);
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = is.read(buffer, 0, buffer.length)) >= 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }

        }
    }

}
