/*
 * Downloads files from URLs into given directories in the background, one at a time, with resume
 * support and a shared progress notification. startDownload passes the URL, directory, file name
 * and Wi-Fi flag as extras, and onStartCommand queues one DownloadTask per request on a
 * single-thread executor. Each task prepares the target file, requests the bytes past its current
 * length and streams them to disk. It reports each stage both to the notification and to an
 * optional DownloadListener on the main thread, and it ends by calling stopSelf with its own start
 * id.
 */
package ru.belmevio.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.utils.AppNotification;
import ru.belmevio.utils.Logger;

public class DownloadService extends Service {
	/**
	 * The extra keys are package-private, so only classes in this package can name them when
	 * building the intent.
	 */
	static final String EXTRA_URL = "url";
	static final String EXTRA_DIR = "dir";
	static final String EXTRA_FILE_NAME = "file_name";
	static final String EXTRA_WIFI_ONLY = "wifi_only";

	private ExecutorService executor;
	/**
	 * Counts the downloads accepted since onCreate; it is shown as the denominator in each
	 * notification, as in "(2/3)".
	 */
	private int downloadCount = 0;
	/**
	 * Shared by all tasks: each new DownloadTask resets it to false, and both the start of run and
	 * the read loop check it.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Volatile so that the callbacks posted to the main thread see the latest value.
	 */
	private volatile DownloadListener listener;

	/**
	 * Starts the service first so that it keeps running on its own. Binding with flags 0 does not
	 * create the service; it only attaches to the one just started.
	 */
	public static void startDownload(Context context, Intent data, ServiceConnection callback) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtras(data);

		context.startService(intent);
		if(callback != null) {
			context.bindService(intent, callback, 0);
		}
	}

	private static File prepareFile(String url, String path, String storageFileName) throws IOException {
		File storageDirectory = new File(path);
		if(!storageDirectory.exists()) {
			if(!storageDirectory.mkdirs()) {
				throw new IOException("directory [" + path + "] cannot be initialized");
			}
		}

		File result = null;

		if(TextUtils.isEmpty(storageFileName)) {
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			File file = new File(path + "/" + fileName);

			try {
				if(!isInsideDirectory(storageDirectory, file)) {
					throw new IOException("file [" + fileName + "] is outside of directory [" + path + "]");
				}
				if(!file.exists()) {
					file.createNewFile();
				}

				result = file;
			} catch (IOException e) {
				Logger.logException(e);
				String ext = MimeTypeMap.getFileExtensionFromUrl(url);
				File fallbackFile = new File(path + "/" + new Random().nextInt() + "." + ext);

				try {
					if(!fallbackFile.exists()) {
						fallbackFile.createNewFile();
					}

					result = fallbackFile;
				} catch (IOException e2) {
					Logger.logException(e2);
				}
			}
		} else {
			File file = new File(path + "/" + storageFileName);

			try {
				if(!isInsideDirectory(storageDirectory, file)) {
					throw new IOException("file [" + storageFileName + "] is outside of directory [" + path + "]");
				}
				if(!file.exists()) {
					file.createNewFile();
				}

				result = file;
			} catch (IOException e) {
				Logger.logException(e);
			}
		}

		if(result != null) {
			return result;
		} else {
			throw new FileNotFoundException("file from [" + url + "] cannot be initialized");
		}
	}

	/**
	 * Canonical paths resolve ".." and links before the comparison. The added trailing separator
	 * rejects a sibling with a shared prefix: with /sdcard/dl as the directory, /sdcard/dl2/x is
	 * rejected, and so is /sdcard/dl itself.
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String directoryPath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}

	@Override
	public void onCreate() {
		Logger.logInfo("------------- onCreate");
		super.onCreate();
		downloadCount = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logInfo("------------- onDestroy");
	}

	/**
	 * A single worker thread runs downloads strictly in the order they were started; a new pool
	 * replaces one that has fully terminated after a shutdown.
	 */
	private ExecutorService getExecutor() {
		if(executor == null || executor.isTerminated()) {
			executor = Executors.newFixedThreadPool(1);
		}

		return executor;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String dir = intent.getStringExtra(EXTRA_DIR);
		String uriStr = intent.getStringExtra(EXTRA_URL);
		String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
		boolean wifiOnly = intent.getBooleanExtra(EXTRA_WIFI_ONLY, false);

		Logger.logInfo("------------- onStartCommand dir [" + dir + "] url [" + uriStr + "] filename [" + fileName + "] wifiOnly [" + wifiOnly + "]");

		// With Wi-Fi required but not connected, nothing is downloaded and downloadCount is
		// unchanged. The service stops after the tasks already queued, and is not restarted.
		if(wifiOnly) {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if(!mWifi.isConnected()) {
				getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						stopSelfWithId(startId);
					}
				});
				return Service.START_NOT_STICKY;
			}
		}

		DownloadTask task = new DownloadTask(startId, uriStr, dir, fileName);
		getExecutor().execute(task);

		downloadCount++;

		// If the process is killed, the intent is redelivered, and the new task resumes from the
		// bytes already on disk.
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * stopSelf(startId) stops the service only when startId is the latest start, so a finishing
	 * task does not end the service while newer requests are still queued.
	 */
	private void stopSelfWithId(int startId) {
		stopSelf(startId);
	}

	public enum DownloadError {
		UNKNOWN,
		NULL_DATA,
		EMPTY_URL,
		EMPTY_URL_EXTENSION,
		COPYRIGHT_VIOLATION,
		MALFORMED_URL,
		JSON,
		CREATE_DIR,
		CREATE_FILE,
		CONNECT,
		DOWNLOAD_PROCESS
	}

	public class DownloadBinder extends Binder {

	}

	/**
	 * Callbacks arrive on the main thread. onError can receive a null file when preparation
	 * failed, and onComplete is also used for a file the server reports as already complete.
	 */
	public interface DownloadListener {
		void onPrepared(File file);
		void onStarted(File file);
		void onComplete(File file);
		void onError(File file, DownloadError error);
		void onCanceled();
	}

	/**
	 * Every state is shown under the same id 40964, so each call replaces the previous text, and
	 * consecutive downloads reuse one notification.
	 */
	private class DownloadNotifier {
		final int startId;
		final int progress;
		final File file;
		AppNotification.Builder builder;

		/**
		 * Posts the prepare text right away, without a counter; tapping the notification opens
		 * MainActivity.
		 */
		DownloadNotifier(int startId, int progress, File file) {
			this.startId = startId;
			this.progress = progress;
			this.file = file;

			Intent intent = new Intent(DownloadService.this, MainActivity.class);
			int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, flags);

			String text = getString(R.string.download_prepare);

			String channelId = "ru.belmevio.notification.download";
			builder = new AppNotification.Builder(getApplicationContext(), channelId, "Download Channel")
					.setTitle(file.getName())
					.setContentIntent(pendingIntent)
					.setNumber(1)
					.setPriority(NotificationCompat.PRIORITY_HIGH);

			builder.setSmallIcon(R.drawable.ic_notification_download)
					.setBigText(text)
					.build()
					.show(40964);
		}

		void showPreparing() {
			// downloadCount is read when this runs, so requests started later raise the
			// denominator of a download that is already in progress.
			String text = getString(R.string.download_prepare) + " (" + progress + "/" + downloadCount + ")";

			builder.setSmallIcon(R.drawable.ic_notification_download)
					.setBigText(text)
					.build()
					.show(40964);
		}

		void showError(DownloadError error) {
			String text = getString(R.string.download_error) + " (" + progress + "/" + downloadCount + ")";

			builder.setSmallIcon(R.drawable.ic_notification_close)
					.setBigText(text)
					.build()
					.show(40964);
		}

		void showDownloading() {
			String text = getString(R.string.download) + " (" + progress + "/" + downloadCount + ")";

			builder.setSmallIcon(R.drawable.ic_notification_download)
					.setBigText(text)
					.build()
					.show(40964);
		}

		void showComplete() {
			String text = getString(R.string.download_complete) + " (" + progress + "/" + downloadCount + ")";

			builder.setSmallIcon(R.drawable.ic_notification_done)
					.setBigText(text)
					.build()
					.show(40964);
		}

		/**
		 * Shows no counter, because nothing was transferred.
		 */
		void showFileExists() {
			String text = getString(R.string.download_file_exist);

			builder.setSmallIcon(R.drawable.ic_notification_done)
					.setBigText(text)
					.build()
					.show(40964);
		}

		void dismiss() {
			AppNotification.cancelNotification(getApplicationContext(), 40964);
		}
	}

	/**
	 * One queued download. It runs on the executor thread, and its notify methods hand results
	 * over to the main thread.
	 */
	private class DownloadTask implements Runnable {
		int startId;
		String url;
		String directory;
		String fileName;

		int progress = 0;

		DownloadNotifier notifier;

		File targetFile;

		DownloadTask(int startId, String url, String directory, String fileName) {
			// Runs in onStartCommand, so a new request clears an earlier cancel before the queued
			// tasks run.
			cancelled = false;

			this.startId = startId;
			this.url = url;
			this.directory = directory;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			// A cancelled task only releases its start id and touches no file or notification.
			if(cancelled) {
				stopSelfWithId(startId);

				return;
			}

			try {
				DownloadError downloadError = null;

				targetFile = prepareFile(url, directory, fileName);

				// The constant fills the notifier's startId, and this task's start id fills its
				// progress, which is the number shown before the slash: start id 2 with three
				// accepted downloads reads "(2/3)".
				notifier = new DownloadNotifier(8345, startId, targetFile);

				Logger.logInfo("------------- prepared file [" + targetFile.getAbsolutePath() + "]");
				notifyPrepared();

				// Opening the connection sends nothing yet, so download can still set the Range
				// header before it connects.
				HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();

				try {
					notifyStarted();
					Logger.logInfo("------------- started");

					download(urlConnection, targetFile);

					if(cancelled) {
						Logger.logInfo("------------- canceled");
						notifyCanceled();
					} else {
						Logger.logInfo("------------- succeeded");
						notifyComplete();
					}
				} catch (IOException e) {
					// 416: the requested range is already on disk
					if(urlConnection.getResponseCode() == 416) {
						notifyFileExists();
					} else {
						downloadError = DownloadError.DOWNLOAD_PROCESS;
					}
				}

				if(downloadError != null) {
					notifyError(downloadError);
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyError(DownloadError.UNKNOWN);
			} finally {
				// Releases this start id whatever the outcome.
				stopSelfWithId(startId);
			}
		}

		private void notifyPrepared() {
			// Posted to the main looper, where notification updates and listener callbacks are
			// delivered; notifier is already assigned before this method is called.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifier.showPreparing();

					if(listener != null) {
						listener.onPrepared(targetFile);
					}
				}
			});
		}

		private void notifyStarted() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifier.showDownloading();

					if(listener != null) {
						listener.onStarted(targetFile);
					}
				}
			});
		}

		private void notifyCanceled() {
			// Deleting the partial file means a later request for it starts from zero instead of
			// resuming.
			if(targetFile != null) {
				targetFile.delete();
			}

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifier.dismiss();

					if(listener != null) {
						listener.onCanceled();
					}
				}
			});

			// After shutdown, queued tasks still run, but they see cancelled and only stop
			// themselves; getExecutor builds a new pool once this one has terminated.
			executor.shutdown();
		}

		private void notifyComplete() {
			// Asks the media scanner to index the finished file so that it shows up in media apps.
			DownloadService.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifier.showComplete();

					if(listener != null) {
						listener.onComplete(targetFile);
					}
				}
			});
		}

		private void notifyError(final DownloadError error) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// the notifier does not exist yet if the file could not be prepared
					if(notifier != null) {
						notifier.showError(error);
					}

					if(listener != null) {
						listener.onError(targetFile, error);
					}
				}
			});
		}

		private void notifyFileExists() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifier.showFileExists();

					if(listener != null) {
						// Reported to the listener as complete, because the file on disk is
						// already whole.
						listener.onComplete(targetFile);
					}
				}
			});
		}

		/**
		 * Resumes from the current length. A 4096-byte file sends "bytes=4096-", and the content
		 * length is then only the remaining bytes, so total = 4096 + remaining. Append mode keeps
		 * the existing bytes. A server that ignores the range sends the whole file, which then
		 * replaces the part on disk.
		 */
		private void download(HttpURLConnection urlConnection, File targetFile) throws IOException {
			// Input only: a plain GET with no request body.
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);

			// resume from the bytes already on disk
			urlConnection.setRequestProperty("Range", "bytes=" + targetFile.length() + "-");
			urlConnection.connect();

			// 206 means the server honoured the range; any other code means the body is the whole
			// file.
			boolean resumed = urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			// getContentLength returns -1 when the server sends no length.
			long toDownloadBytes = urlConnection.getContentLength();

			long totalBytes = resumed ? targetFile.length() : 0;
			long downloadedBytes = totalBytes;
			totalBytes += toDownloadBytes;

			Logger.logInfo("------------- toDownloadBytes " + toDownloadBytes);

			InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

			// Appends only for a partial response; otherwise the file is truncated and rewritten
			// from the start.
			OutputStream outputStream = new FileOutputStream(targetFile, resumed);

			try {
				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				// The read happens before the cancel check, so a chunk read after cancelling is
				// dropped, not written.
				while ((bufferLength = inputStream.read(buffer)) != -1 && !cancelled) {
					downloadedBytes += bufferLength;

					outputStream.write(buffer, 0, bufferLength);

					Logger.logInfo("------------- downloadedBytes " + downloadedBytes + " / " + totalBytes);

					updateProgress(downloadedBytes, totalBytes);
				}
			} finally {
				// Runs even when a read or write fails, leaving the partial file on disk for a
				// later resume.
				outputStream.flush();
				outputStream.close();
				inputStream.close();
			}
		}

		private void updateProgress(long downloadedBytes, long totalBytes) {
			// Multiplies before dividing, in long arithmetic: 512000 of 1024000 bytes gives 50. In
			// int, 100 * downloadedBytes would overflow past about 21 MB.
			int newProgress = (int) ((100 * downloadedBytes) / totalBytes);
			if(progress != newProgress) {
				progress = newProgress;
			}
		}
	}
}
