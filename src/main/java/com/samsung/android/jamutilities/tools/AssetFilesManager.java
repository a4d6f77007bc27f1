package com.samsung.android.jamutilities.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Extracts a folder of APK assets to a plain directory so native code can open the files by path,
 * and tracks the app version to decide when to extract again.
 */
public class AssetFilesManager
{
    private final String assetFolder;
    private final String outputDir;
    private final Context context;

    public AssetFilesManager(Context context, String assetFolder)
    {
        this.context = context;
        this.assetFolder = assetFolder;

        // Output directory under this package's data folder for the user it runs as
        outputDir = this.context.getApplicationInfo().dataDir
                + File.separator
                + this.assetFolder;

        File outputDirFile = new File(outputDir);
        if (!outputDirFile.exists())
        {
            // Permissions are applied only when the directory is first created; an existing
            // directory keeps whatever permissions it already has.
            outputDirFile.mkdirs();
            // Read and execute are granted to everyone, but write only to the owner.
            outputDirFile.setReadable(true, false);
            outputDirFile.setExecutable(true, false);
            outputDirFile.setWritable(true, true);
        }
    }

    /**
     * Copies until end of stream in 1 KB chunks; neither stream is closed here, so the caller owns
     * both.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Converts the full path of files which are accessed by C/C++ through JNI.<br/>
     * It replaces /storage/emulated with /data/media when the Android release
     * string lies between "5.0" and "5.1"; otherwise the path is returned unchanged.
     * @param path - for example /storage/emulated/0
     * @return the converted path
     */
    public static String convertPath(String path)
    {
        // The release is compared as a string, so "5.0.1" or "5.0.2" fall in range while "5.0" and
        // "5.1" themselves do not; a release like "10" sorts below "5.0" and is left unchanged.
        if (Build.VERSION.RELEASE.compareTo("5.0") > 0 && Build.VERSION.RELEASE.compareTo("5.1") < 0 && path.contains("/storage/emulated"))
        {
            return path.replace("/storage/emulated", "/data/media");
        }
        return path;
    }

    /**
     * Compares saved and current version of files and saves the current version if they differ
     *
     * @return true if versions are not equal, false otherwise
     */
    public boolean changedVersion()
    {
        boolean result = false;

        String versionName = "";
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // Without a known version, extraction is always requested and the version file is left
            // untouched.
            return true;
        }

        File versionFile = new File(outputDir, "version");
        String path = versionFile.getPath();

        if (versionFile.exists())
        {
            BufferedReader reader = null;
            try
            {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
                String strCurrent = reader.readLine();
                // Version changed
                if (strCurrent == null || !strCurrent.equals(versionName))
                {
                    result = true;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // An unreadable version counts as changed.
                result = true;
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            result = true;
        }

        // Update version file
        if (result)
        {
            PrintWriter out = null;
            try
            {
                out = new PrintWriter(path);
                out.print(versionName);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (out != null)
                {
                    out.close();
                }
            }
        }

        return result;
    }

    /**
     * Copies the files of the asset folder, except the version file, to the output directory
     */
    public void copyFiles()
    {
        AssetManager manager = context.getAssets();
        String assets[] = null;
        try
        {
            assets = manager.list(assetFolder);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }

        // A null list from the asset manager would throw here; an empty folder copies nothing.
        for (String asset : assets)
        {
            // do not extract version file
            if(asset.equals("version"))
                continue;
            String fromAssetPath = assetFolder + File.separator + asset;
            File file = new File(outputDir, asset);
            try
            {
                // A failure to create the file is only logged; opening the output stream below
                // creates or truncates it anyway.
                if(!file.exists())
                    file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            file.setReadable(true, false);
            file.setExecutable(true, false);
            file.setWritable(true, true);

            // Each asset is copied independently, so one failed copy does not stop the rest.
            InputStream in = null;
            OutputStream out = null;
            try
            {
                in = manager.open(fromAssetPath);
                out = new FileOutputStream(file);
                copyStream(in, out);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // No partial file is left, and without the version file the next run extracts
                // again.
                file.delete();
                new File(outputDir, "version").delete();
            }
            finally
            {
                try
                {
                    // If closing the input throws, the output stream is left unclosed.
                    if (in != null)
                    {
                        in.close();
                    }
                    if (out != null)
                    {
                        out.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getOutputPathForJava()
    {
        return outputDir;
    }

    /**
     * The same directory as getOutputPathForJava, passed through convertPath for code that reads
     * it by native path.
     */
    public String getOutputPathForNative()
    {
        return convertPath(outputDir);
    }
}
