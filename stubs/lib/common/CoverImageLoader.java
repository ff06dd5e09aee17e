package lib.common;

import de.lorvatra.middle.ThreadDoneEvent;
import de.lorvatra.middle.ThreadDoneListener;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Stand-in for the client of the remote cover service, which can't be had here: no service is
 * bundled, and the address comes from a setting that points at this machine.
 * Loads a title's cover image in its own thread from the cover service whose address the setting
 * COVER_SOURCE gives as a URL with the placeholders {isbn} and {size}, e.g.
 * http://localhost:8089/cover?isbn={isbn}&amp;size={size}. A setting that is no URL gives no
 * loader; a service without an image for the ISBN ends the thread unsuccessfully.
 */
public class CoverImageLoader extends Thread {
	private final String isbn;
	private final URL url;
	private final List<ThreadDoneListener> listeners = new ArrayList<>();
	private ImageIcon image;

	public CoverImageLoader(String isbn, String size) throws MalformedURLException {
		this.isbn = isbn;
		url = new URL(Parameter.getInstance().getValue(Parameter.COVER_SOURCE).replace("{isbn}", isbn.replace("-", "")).replace("{size}", size));
	}

	public void addThreadDoneListener(ThreadDoneListener listener) {
		listeners.add(listener);
	}

	public String getISBN() {
		return isbn;
	}

	public ImageIcon getImage() {
		return image;
	}

	@Override
	public void run() {
		String message = null;
		try {
			BufferedImage loaded = ImageIO.read(url);
			if (loaded != null) {
				image = new ImageIcon(loaded);
			}
		} catch (IOException e) {
			message = e.getMessage();
		}
		ThreadDoneEvent event = new ThreadDoneEvent(image != null, message);
		for (ThreadDoneListener listener : listeners) {
			listener.threadDone(event);
		}
	}
}
