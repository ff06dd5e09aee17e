package lib.wui;

import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.FileSpecification;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import lib.common.Global;
import lib.data.DoLeser;

/**
 * Assigns the images of a folder to the readers, each file named by a reader's card number (e.g.
 * 4711.jpg): it is kept as a PNG file of that name in Global's reader image folder, where the ID
 * card print reads it. Files that name no reader or hold no image are listed.
 */
public final class FrSbAssignReaderImages extends ParameterDialog {
	private final FileSpecification folder = new FileSpecification() {
		{
			// The chooser offers folders only.
			selectionMode = JFileChooser.DIRECTORIES_ONLY;
		}
	};

	public FrSbAssignReaderImages(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Bilder_Lesern_zuordnen"));
		newPanel();
		currentAttributeList.appendInfoLine(getAppResStr("Dateiname_=_Ausweis-Nr_des_Lesers,_z.B._4711.jpg"));
		currentAttributeList.append(getAppResStr("Ordner_der_Bilder"), folder);
		folder.setFilePath(Global.getEigeneDateien());
		creationEnding();
	}

	@Override
	protected boolean isInputAccepted() {
		if (!new File(folder.getFileName()).isDirectory()) {
			folder.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
			return false;
		}
		return super.isInputAccepted();
	}

	@Override
	protected void act() {
		File target = new File(Global.getInstance().getReaderImageFolder());
		// An existing folder is kept as it is.
		target.mkdirs();
		DoLeser doLeser = new DoLeser();
		int assigned = 0;
		List<String> notAssigned = new ArrayList<>();
		for (File file : new File(folder.getFileName()).listFiles(File::isFile)) {
			// Only the last extension is cut off: "4711.jpg" gives "4711", "a.b.png" gives "a.b",
			// and a name without a dot stays whole.
			String ausweisId = file.getName().replaceFirst("\\.[^.]*$", "");
			try {
				// null when no reader knows the format, in which case the file is listed as not
				// assigned.
				BufferedImage image = ImageIO.read(file);
				// The checks run in order: the image first, then the reader, and only then the
				// write. An existing PNG of that name is replaced.
				if (image != null && doLeser.loadFirst(new WhereConditionForPrepStmts("AusweisId", ausweisId))
						&& ImageIO.write(image, "png", new File(target, ausweisId + ".png"))) {
					assigned++;
					continue;
				}
			} catch (IOException e) {
				Logger.getInstance().warn(getClass(), file + ": " + e.getMessage());
			}
			notAssigned.add(file.getName());
		}
		doLeser.free();
		String result = assigned + " " + getAppResStr("Bilder_zugeordnet");
		if (ownerFrame instanceof MessageReceiver) {
			((MessageReceiver) ownerFrame).receive(result);
		}
		if (!notAssigned.isEmpty()) {
			// The summary goes first, above the names that were not assigned.
			notAssigned.add(0, result + ", " + getAppResStr("nicht_zugeordnet") + ":");
			StandardDialog.presentText(ownerFrame, notAssigned.toArray(new String[0]));
		}
	}
}
