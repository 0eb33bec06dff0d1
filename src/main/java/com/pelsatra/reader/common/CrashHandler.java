/*
 * Installs a process-wide handler for uncaught exceptions. The handler writes the app version,
 * every static field of android.os.Build and the stack traces to a timestamped file in a crash
 * folder under the cache directory, then kills the process. init must run early with a Context: it
 * creates the folder, remembers the previous default handler and replaces it with this one. When a
 * crash happens, uncaughtException calls handleException, which fills the deviceInfo map and
 * passes the throwable to saveCrashLog.
 */
package com.pelsatra.reader.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelsatra.reader.util.Logger;
import com.pelsatra.reader.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/** CrashHandler实例 */
	private static CrashHandler instance;
	/** 程序的Context对象 */
	private Context context;
	/** 用来存储设备信息和异常信息 */
	private Map<String, String> deviceInfo = new HashMap<>();
	/** 用于格式化日期,作为日志文件名的一部分 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
	
	/**
	 * Folder named crash inside PathUtils.getCacheDirectory(), set and created if absent by init.
	 */
	private File crashDir;
	
	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
		
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		// Double-checked: the lock is taken only while no instance exists yet.
		if (instance == null) {
			synchronized (CrashHandler.class) {
				if (instance == null) {
					instance = new CrashHandler();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 初始化
	 */
	public void init(Context context) {
		this.context = context;
		File cacheDir = PathUtils.getCacheDirectory();
		crashDir = new File(cacheDir, "crash");
		// The result of mkdirs is not checked; if creation fails, opening the log file later
		// throws and saveCrashLog only logs that.
		if (!crashDir.exists()) {
			crashDir.mkdirs();
		}
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// handleException returns false only for a null throwable, so the previous handler gets
		// control only then and only if one existed; every other case, including null with no
		// previous handler, takes the else branch.
		if (!handleException(throwable) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			try {
				// Waits three seconds on the crashing thread before the process is killed; an
				// interrupt only shortens the wait.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Logger.error("error : " + e.getMessage());
			}
			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			// Reached only if killProcess has not already ended the process; status 1 marks an
			// abnormal exit.
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并保存日志文件.
	 * 
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 收集设备参数信息 
		collectDeviceInfo(context);
		// 保存日志文件 
		saveCrashLog(ex);
		return true;
	}

	/**
	 * 收集设备参数信息
	 */
	private void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			// versionCode is an int, turned into text by concatenating it with an empty string.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("an error occured when collect package info" + e.getMessage());
		}
		// Reads every static field declared on Build by reflection, such as MODEL, as name and
		// value text; a field whose value is null throws on toString, is logged and skipped, and
		// the loop goes on.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Logger.error(field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Logger.error("an error occured when collect crash info" + e.getMessage());
			}
		}
	}

	/**
	 * 保存错误信息到文件中 
	 */
	private void saveCrashLog(Throwable throwable) {
		StringBuilder sb = new StringBuilder();
		// HashMap iteration, so the key=value lines appear in no fixed order.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key).append("=").append(value).append("\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		Throwable cause = throwable.getCause();
		// 循环着把所有的异常信息写入writer中  
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());
		
		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// Joins the formatted local time to the second with the epoch milliseconds, so two
			// crashes in the same second still get different names unless they fall in the same
			// millisecond.
			String fileName = "crash" + "-" + time + "-" + timestamp + ".log";
			FileOutputStream fos = new FileOutputStream(new File(crashDir, fileName));
			// getBytes uses the platform default charset; a failure while opening or writing is
			// logged and the report is lost.
			fos.write(sb.toString().getBytes());
			fos.close();
		} catch (Exception e) {
			Logger.error("an error occured while writing file..." + e.getMessage());
		}
	}
}
