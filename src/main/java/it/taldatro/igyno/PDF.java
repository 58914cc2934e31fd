/*
 * An Activity with two buttons: one builds a PDF report under droidText/sample.pdf on external
 * storage and then opens it, and the other opens that same file in a PDF viewer. createPDF writes
 * a header image and the table from createTable2 into one iText Document, and a boolean flag gates
 * the viewer launch in its finally block. The file path is repeated in three places (the view
 * listener, the write and the launch after writing), so all three must stay in step. The other
 * static builders return small sample tables that show column-width, colspan and rowspan layouts.
 */
package it.taldatro.igyno;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDF extends Activity {
	
	
	/**
	 * Both button fields are bound only in onCreate and are used there only to attach click
	 * listeners.
	 */
	private Button btnGenPDF;
	private Button viewPDF;
	 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before findViewById; without the inflated layout, the lookups
        // below return null and setOnClickListener would throw.
        setContentView(R.layout.activity_pdf);
        
        btnGenPDF = (Button)findViewById(R.id.button1);
        
        viewPDF=(Button)findViewById(R.id.button2);
        
        btnGenPDF.setOnClickListener(new View.OnClickListener() {
   		 
            public void onClick(View v) {
                // Runs on the UI thread, so the directory creation, the JPEG compression and the
                // file write all happen during the click.
                createPDF();
            }
        });
        
        viewPDF.setOnClickListener(new View.OnClickListener() {
		 
            public void onClick(View v) {
                // This path has to name the same file that createPDF writes under the external
                // storage directory, or the viewer gets a different file.
                File pdfFile = new File(Environment.getExternalStorageDirectory(), "droidText/sample.pdf");
                Uri path = Uri.fromFile(pdfFile);
                // ACTION_VIEW with an explicit MIME type lets the system pick any installed app
                // registered for PDFs; with none, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(path, "application/pdf");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // PDF.this is needed because a bare this here would be the anonymous
                        // listener, not a Context.
                        Toast.makeText(PDF.this, R.string.pdf_nessun_visore, Toast.LENGTH_LONG).show();
                    }
            }
        });
        
        
    }
    
    /**
     * Writes the header image and the cycle table into droidText/sample.pdf, then hands the file
     * to a PDF viewer. The finally block closes the document on every path, and starts the viewer
     * only once the whole report was written.
     */
    public void createPDF(){
    	
    	
    	//create document object
		Document doc = new Document();
		// Becomes true only after both the image and the table were added, so a failure at any
		// earlier step leaves it false.
		boolean scritto = false;
		
		try {
			
			
			
			//location to save
	        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/droidText";
	        File dir = new File(path);
	        
	       
	        
	        // mkdirs also creates missing parents, and its result is not checked; if the directory
	        // still cannot be made, the FileOutputStream below throws FileNotFoundException, which
	        // the IOException handler catches.
	        if(!dir.exists())
	            dir.mkdirs();
	 
	        Log.d("PDFCreator", "PDF Path: " + path);
	  
	        //create pdf file
	        File file = new File(dir, "sample.pdf");
	        // Opening the stream creates sample.pdf or truncates an existing one, so each run
	        // replaces the previous report.
	        FileOutputStream fOut = new FileOutputStream(file);
	 
	        //create an instance of itext document
	        PdfWriter.getInstance(doc, fOut);
	        
            //open document for writing
			doc.open();
			
			// header image, scaled to fit and centered
			float imgwidth=348.0f;
			// scaleToFit keeps the aspect ratio and uses the smaller of the two factors; a 1000 by
			// 100 image gives factors 0.348 and 0.93, so it is drawn at 348 by 34.8 points.
			float imgheight=93.0f;
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Bitmap bigimage = BitmapFactory.decodeResource(getBaseContext().getResources(),
												      R.drawable.report); 
			// The bitmap is re-encoded as JPEG at quality 100 so iText can read it from bytes;
			// JPEG has no alpha channel, so any transparency in the drawable is lost.
			bigimage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image myImg;
			// Image.getInstance detects the image format from the bytes themselves.
			myImg = Image.getInstance(stream.toByteArray());
			myImg.scaleToFit(imgwidth,imgheight);
			myImg.setAlignment(Image.ALIGN_CENTER);
			doc.add(myImg);
			
			
	        
	      
	
	           
	           
	            PdfPTable table = createTable2();
	            // The 30-point spacing before the table separates it from the header image; the
	            // table has a locked width of 440 points, so it does not follow the page width.
	            table.setSpacingBefore(30f);
	            table.setSpacingAfter(5f);
	            
	            doc.add(table);
	            // Set right after the last add, so the flag means the whole report reached the
	            // document.
	            scritto = true;
	          
	        
	       
		} catch (DocumentException de) {
        // Neither handler rethrows, so the finally block still closes the document; the viewer
        // is not launched on a report that was not written.
        Log.i("PDFCreator", "DocumentException:" + de);
    } catch (IOException e) {
        // Covers FileNotFoundException from opening the stream as well as errors while reading the
        // image bytes.
        Log.e("PDFCreator", "ioException:" + e);
    }
    finally
    {
    	Log.i("FINITO ==> ", "PDF");
    	 // Closing the document finishes and flushes the PDF, so it has to come before the viewer
    	 // reads the file.
    	 doc.close();
    	
    	 // open the pdf once created.
        if (scritto) {
            // Same path as the file written above and as the one in the view button's listener.
            File pdfFile = new File(Environment.getExternalStorageDirectory(), "droidText/sample.pdf");
            Uri path = Uri.fromFile(pdfFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Here this is the Activity itself, because this code is not inside an anonymous
                // class.
                Toast.makeText(this, R.string.pdf_nessun_visore, Toast.LENGTH_LONG).show();
            }
        }
		
    }
    }

    /**
     * Three columns with relative widths 2:1:1 filling 55.06692% of the available width, so the
     * first column takes half of the table. The first cell spans all three columns, and the second
     * spans two rows, so the four plain cells fill columns 2 and 3 of those two rows.
     */
    public static PdfPTable createTable1() throws DocumentException {
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(55.06692f);
        table.setWidths(new int[]{ 2, 1, 1 });
        
        PdfPCell cell = new PdfPCell(new Phrase("Table 1"));
        cell.setColspan(3);
        table.addCell(cell);
        PdfPCell cell2 = new PdfPCell(new Phrase("Cell with rowspan 2"));
        cell2.setRowspan(2);
        table.addCell(cell2);
        table.addCell("row 1; cell 1");
        table.addCell("row 1; cell 2");
        table.addCell("row 2; cell 1");
        table.addCell("row 2; cell 2");
        return table;
    }

    /**
     * Builds a 3-column table: a 40-point header row, two 25-point cycle rows (the first on white,
     * the second on pink) and a 40-point summary row. The outer frame comes only from per-cell
     * border flags: top-row cells get TOP, bottom-row cells get BOTTOM, left cells LEFT and right
     * cells RIGHT. Inner cells get no border, so no inner grid lines are drawn. All texts are
     * fixed literals.
     */
    public static PdfPTable createTable2() throws DocumentException {
        float tabwidth = 440.0f;
        
        PdfPTable table = new PdfPTable(3);
         table.setTotalWidth(tabwidth);
         // A locked width keeps the table at exactly 440 points, so each of the equal columns is
         // about 146.67 points wide on any page size.
         table.setLockedWidth(true);
         // a-width,b-width,c-width
         table.setWidths(new float[] {1,1,1});
        
        // RGB components range from 0 to 255; contentc is the dark grey used for all text except
        // the summary row.
        BaseColor white = new BaseColor(255, 255, 255);
        BaseColor contentc= new BaseColor(79, 79, 79);
        
        BaseColor romantictitle=new BaseColor(255, 206, 255);
        
        BaseColor rosetitlecycle= new BaseColor(135, 0, 104);

        // The header title is 16 point, the other headers 14 point bold, and the body text 14
        // point normal.
        Font titlecycle= new Font(FontFamily.HELVETICA, 16,Font.BOLD,  contentc);
        Font datetitle= new Font(FontFamily.HELVETICA, 14,Font.BOLD,  contentc);
        Font rosetitle= new Font(FontFamily.HELVETICA, 14,Font.BOLD,  rosetitlecycle);
        
        Font content= new Font(FontFamily.HELVETICA, 14,Font.NORMAL,  contentc);
        
       
        
        PdfPCell cell;
        PdfPCell cella;
        

        //header row
        cell = new PdfPCell(new Phrase("Mestruazioni",titlecycle));
        cell.setFixedHeight(40);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingLeft(10);
        // Border sides are bit flags, so OR-ing TOP and LEFT draws both edges of this corner cell.
        cell.setBorder(Rectangle.TOP|Rectangle.LEFT);
        cell.setBackgroundColor(romantictitle);
        table.addCell(cell);
        
 
        
        cell = new PdfPCell(new Phrase("Durata",datetitle));
        cell.setFixedHeight(40);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.TOP);
        cell.setPaddingLeft(10);
        cell.setBackgroundColor(romantictitle);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("Lunghezza",datetitle));
        cell.setFixedHeight(40);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingLeft(10);
        cell.setBorder(Rectangle.TOP|Rectangle.RIGHT);
        cell.setBackgroundColor(romantictitle);
        table.addCell(cell);

        
        //CICLO 1
        cella = new PdfPCell(new Phrase("17/04/15",content));
        cella.setHorizontalAlignment(Element.ALIGN_LEFT);
        cella.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cella.setBackgroundColor(white);
        cella.setFixedHeight(25);
        cella.setPaddingLeft(10);
        cella.setBorder(Rectangle.LEFT);
        table.addCell(cella);
        
 
        
        cella = new PdfPCell(new Phrase("5 gg",content));
        cella.setHorizontalAlignment(Element.ALIGN_LEFT);
        cella.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cella.setBackgroundColor(white);
        cella.setFixedHeight(25);
        cella.setPaddingLeft(10);
        // NO_BORDER on the middle column keeps the table free of inner vertical lines.
        cella.setBorder(Rectangle.NO_BORDER);
        table.addCell(cella);

        cella = new PdfPCell(new Phrase("32 gg",content));
        cella.setHorizontalAlignment(Element.ALIGN_LEFT);
        cella.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cella.setBackgroundColor(white);
        cella.setFixedHeight(25);
        cella.setPaddingLeft(10);
        cella.setBorder(Rectangle.RIGHT);
        table.addCell(cella);
        
        //CICLO 2
        cella = new PdfPCell(new Phrase("17/04/15",content));
        cella.setHorizontalAlignment(Element.ALIGN_LEFT);
        cella.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cella.setBackgroundColor(romantictitle);
        cella.setFixedHeight(25);
        cella.setPaddingLeft(10);
        cella.setBorder(Rectangle.LEFT);
        table.addCell(cella);

        cella = new PdfPCell(new Phrase("5 gg",content));
        cella.setHorizontalAlignment(Element.ALIGN_LEFT);
        cella.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cella.setBackgroundColor(romantictitle);
        cella.setFixedHeight(25);
        cella.setPaddingLeft(10);
        cella.setBorder(Rectangle.NO_BORDER);
        table.addCell(cella);

        cella = new PdfPCell(new Phrase("32 gg",content));
        cella.setHorizontalAlignment(Element.ALIGN_LEFT);
        cella.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cella.setBackgroundColor(romantictitle);
        cella.setPaddingLeft(10);
        cella.setFixedHeight(25);
        cella.setBorder(Rectangle.RIGHT);
        table.addCell(cella);

        
        //CICLO MEDIO
        cell = new PdfPCell(new Phrase("Ciclo medio",rosetitle));
        cell.setFixedHeight(40);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingLeft(10);
        cell.setBorder(Rectangle.LEFT|Rectangle.BOTTOM);
        cell.setBackgroundColor(romantictitle);
        table.addCell(cell);
        
 
        
        // The empty phrase still fills the middle column, so the summary row has all three cells
        // and is complete.
        cell = new PdfPCell(new Phrase("",rosetitle));
        cell.setFixedHeight(40);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingLeft(10);
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBackgroundColor(romantictitle);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("47 gg",rosetitle));
        cell.setFixedHeight(40);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingLeft(10);
        cell.setBorder(Rectangle.BOTTOM|Rectangle.RIGHT);
        cell.setBackgroundColor(romantictitle);
        table.addCell(cell);
        
     
		return table;
    }

    public static PdfPTable createTable3() throws DocumentException {
        // The length of the relative-width array sets the column count to 3, giving the same 2:1:1
        // layout as createTable1.
        PdfPTable table = new PdfPTable(new float[]{ 2, 1, 1 });
        table.setWidthPercentage(55.067F);
        PdfPCell cell = new PdfPCell(new Phrase("Table 3"));
        cell.setColspan(3);
        table.addCell(cell);
        PdfPCell cell2 = new PdfPCell(new Phrase("Cell with rowspan 2"));
        cell2.setRowspan(2);
        table.addCell(cell2);
        table.addCell("row 1; cell 1");
        table.addCell("row 1; cell 2");
        table.addCell("row 2; cell 1");
        table.addCell("row 2; cell 2");
        return table;
    }

    public static PdfPTable createTable4() throws DocumentException {
        PdfPTable table = new PdfPTable(3);
        Rectangle page = new Rectangle(523, 770);
        // Absolute widths 144, 72 and 72 sum to 288; against a page width of 523, that is 288/523
        // ≈ 55.067% of the width, with ratio 2:1:1, the same result as createTable3.
        table.setWidthPercentage(new float[]{ 144, 72, 72 },
                page);
        PdfPCell cell = new PdfPCell(new Phrase("Table 4"));
        cell.setColspan(3);
        table.addCell(cell);
        PdfPCell cell2 = new PdfPCell(new Phrase("Cell with rowspan 2"));
        cell2.setRowspan(2);
        table.addCell(cell2);
        table.addCell("row 1; cell 1");
        table.addCell("row 1; cell 2");
        table.addCell("row 2; cell 1");
        table.addCell("row 2; cell 2");
        return table;
    }

    public static PdfPTable createTable5() throws DocumentException {
        PdfPTable table = new PdfPTable(3);
        // The absolute widths sum to a fixed total of 288 points, which the locked width keeps at
        // that size on any page.
        table.setTotalWidth( new float[]{ 144, 72, 72 });
        table.setLockedWidth(true);
        PdfPCell cell = new PdfPCell(new Phrase("Table 5"));
        cell.setColspan(3);
        table.addCell(cell);
        PdfPCell cell2 = new PdfPCell(new Phrase("Cell with rowspan 2"));
        cell2.setRowspan(2);
        table.addCell(cell2);
        table.addCell("row 1; cell 1");
        table.addCell("row 1; cell 2");
        table.addCell("row 2; cell 1");
        table.addCell("row 2; cell 2");
        return table;
    }
}
