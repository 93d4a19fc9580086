/*
 * Downloads a file with HTTP GET on an AsyncTask background thread, streams it to a target path
 * and publishes percent progress. The path is returned whether or not a file was written, so the
 * caller judges success by checking that the file exists.
 */
package app.firmware;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirmwareDownloader extends AsyncTask<String, Integer, String> {
	/* params[0] is the download URL, params[1] the target file path */
	@Override
	public String doInBackground(String... params) {
		if (isCancelled()) {
			// A task cancelled before it starts skips the network and still hands back the path.
			return params[1];
		}
		try {
			HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(params[0]).openConnection();
			httpURLConnection.setConnectTimeout(20000);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.connect();
			// Only a 200 response writes the file. Any other code returns the path with nothing
			// written.
			if (httpURLConnection.getResponseCode() == 200) {
				int contentLength = httpURLConnection.getContentLength();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
				FileOutputStream fileOutputStream = new FileOutputStream(params[1]);
				byte[] buffer = new byte[1024];
				long downloaded = 0;
				while (true) {
					int read = bufferedInputStream.read(buffer);
					if (read == -1) {
						break;
					}
					long nextDownloaded = downloaded + read;
					// Progress uses long arithmetic on the bytes read so far. With 2048 bytes
					// expected, the first 1024-byte read publishes 100*1024/2048 = 50.
					publishProgress((int) ((100 * nextDownloaded) / contentLength));
					fileOutputStream.write(buffer, 0, read);
					downloaded = nextDownloaded;
				}
				fileOutputStream.flush();
				fileOutputStream.close();
				bufferedInputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// a broken download is no image
			new java.io.File(params[1]).delete();
		}
		return params[1];
	}
}
