/*
 * Common part of the device stand-ins: socat links a pty pair, the driver's *_PATH names one end
 * (GetPath), and the stand-in answers on the other. A subclass parses what arrives in Handle and
 * answers with Reply; a silent stand-in swallows everything, like a device that does not answer.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract class PtyDevice {
	private final String strPath;
	private Process mSocat = null;
	private FileOutputStream mOut = null;
	private volatile boolean bIsSilent = false;
	private byte[] szBuffer = new byte[65536];
	private int iBufferLength = 0;

	public PtyDevice(String strPath) {
		this.strPath = strPath;
	}

	public String GetPath() {
		return strPath;
	}

	public void SetSilent(boolean bIsSilent) {
		this.bIsSilent = bIsSilent;
	}

	public synchronized void Start() throws IOException, InterruptedException {
		if (mSocat != null) {
			return;
		}
		File mDevice = new File(strPath + ".dev");
		new File(strPath).getParentFile().mkdirs();
		new File(strPath).delete();
		mDevice.delete();
		mSocat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + strPath,
				"pty,raw,echo=0,link=" + mDevice.getPath()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(mSocat::destroy));
		for (int iLoop = 0; iLoop < 100 && !(mDevice.exists() && new File(strPath).exists()); iLoop++) {
			Thread.sleep(20);
		}
		final FileInputStream mIn = new FileInputStream(mDevice);
		mOut = new FileOutputStream(mDevice);
		Thread mReader = new Thread(() -> Read(mIn), "standin " + strPath);
		mReader.setDaemon(true);
		mReader.start();
	}

	private void Read(FileInputStream mIn) {
		byte[] szRead = new byte[4096];
		try {
			int iLength;
			while ((iLength = mIn.read(szRead)) >= 0) {
				synchronized (this) {
					if (bIsSilent) {
						continue;
					}
					System.arraycopy(szRead, 0, szBuffer, iBufferLength, iLength);
					iBufferLength += iLength;
					int iUsed;
					while (iBufferLength > 0 && (iUsed = Handle(Arrays.copyOf(szBuffer, iBufferLength))) > 0) {
						System.arraycopy(szBuffer, iUsed, szBuffer, 0, iBufferLength - iUsed);
						iBufferLength -= iUsed;
					}
				}
			}
		} catch (IOException e) {
			// the pty went away with the JVM
		}
	}

	/**
	 * Takes what has arrived and not been used yet; returns how many bytes it used, 0 to wait for
	 * more.
	 */
	protected abstract int Handle(byte[] szData);

	protected void Reply(byte[] szData) {
		try {
			mOut.write(szData);
			mOut.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static boolean StartsWith(byte[] szData, byte[] szPrefix) {
		if (szData.length < szPrefix.length) {
			return false;
		}
		return Arrays.equals(Arrays.copyOf(szData, szPrefix.length), szPrefix);
	}
}
