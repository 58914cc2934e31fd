/*
 * Robolectric tests of the PDF report screen. The first button writes droidText/sample.pdf in
 * external storage and then asks for a viewer, while the second button only asks for a viewer for
 * that file. The written file is checked for its header bytes, the texts on page 1, and an
 * embedded image. No test here writes rows, so the expected values come from the database the
 * screen reads. When no viewer resolves, both buttons show a toast and the screen stays open.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** The PDF report screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // createPDF re-encodes the header bitmap as JPEG
public class PdfTest {

    /**
     * Both buttons must send the same request: ACTION_VIEW on the file Uri with the PDF MIME type.
     */
    private static void assertAsksViewer(Intent i) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "droidText/sample.pdf")), i.getData());
        assertEquals("application/pdf", i.getType());
    }

    @Test
    public void firstButtonWritesTheReportAndOpensIt_secondOpensIt() throws Exception {
        PDF activity = Robolectric.setupActivity(PDF.class);

        activity.findViewById(R.id.button1).performClick();

        File pdf = new File(Environment.getExternalStorageDirectory(), "droidText/sample.pdf");
        assertTrue(pdf.isFile());
        byte[] head = new byte[5];
        try (FileInputStream in = new FileInputStream(pdf)) { in.read(head); }
        // Every PDF starts with these five ASCII bytes.
        assertEquals("%PDF-", new String(head, "US-ASCII"));

        PdfReader reader = new PdfReader(pdf.getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        for (String s : new String[]{"Mestruazioni", "Durata", "Lunghezza", "17/04/15", "5 gg", "32 gg",
                "Ciclo medio", "47 gg"})
            assertTrue(s + " in " + text, text.contains(s));
        // The limit of -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of occurrences even when the text ends with the date: two pieces more than one
        // means two cycle rows.
        assertEquals(2, text.split("17/04/15", -1).length - 1);   // two cycle rows
        // The page's XObject dictionary has to exist, and its first entry must be an image, the
        // embedded header picture.
        PdfDictionary xobjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        assertNotNull(xobjects);
        // getPdfObject resolves the indirect reference to the stream itself.
        PdfStream image = (PdfStream) PdfReader.getPdfObject(xobjects.get(xobjects.getKeys().iterator().next()));
        assertEquals(PdfName.IMAGE, image.getAsName(PdfName.SUBTYPE));
        reader.close();

        assertAsksViewer(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.button2).performClick();
        assertAsksViewer(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAViewerBothButtonsSaySoAndTheScreenStays() {
        PDF activity = Robolectric.setupActivity(PDF.class);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which is the case the screen answers with the no-viewer toast.
        shadowOf(activity.getApplication()).checkActivities(true);

        for (int button : new int[]{R.id.button1, R.id.button2}) {
            // Resetting clears the earlier toast, so each button's own toast is the one that gets
            // checked.
            ShadowToast.reset();
            activity.findViewById(button).performClick();
            assertEquals(activity.getString(R.string.pdf_nessun_visore), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());
    }
}
