/*
 * Builds whole HTML pages as strings and loads them into one WebView: an English entry page, a
 * Persian entry page, a start screen, a loading screen and a help page. ShowMeaning is the entry
 * point for a looked-up word; it picks the English or Persian builder from the entry's flag and
 * then syncs the favourite button with the flash-card store. Each page starts from GethtmlHeader,
 * appends its sections, closes body and html, rewrites relative stylesheet and image paths to
 * point under the data directory, and hands the string to loadDataWithBaseURL. The data directory,
 * the large-font flag and the version code are state that every render reads.
 */
package org.zalmezo.tdictionary;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

class WebViewMan {
    public WebView wbContent;
	/**
	 * Prepended directly to file names such as the stylesheet and images, so it must already end
	 * with its own path separator; it is also the WebView base URL for relative links.
	 */
	private String sDataDir;
	/**
	 * Read at render time, so changing it only affects the next page built, not the one already
	 * shown.
	 */
	public boolean bLargeFontSize = false;
	private FlashCardForm MyFlashCard;
	private ImageButton FavButton;
	/**
	 * Printed in the footer of the entry, start and help pages.
	 */
	public int VersionCode = 0;
	
	public WebViewMan(WebView content, String dataDir, FlashCardForm flashCard, ImageButton favButton, int versionCode){
		wbContent = content;
		sDataDir = dataDir;
		MyFlashCard = flashCard;
		FavButton = favButton;
		VersionCode = versionCode;
	}
	
	/**
	 * Requires a non-null entry whose string fields are non-null, because the builders call equals
	 * and replace on them without null checks.
	 */
	public void ShowMeaning(DictionaryMan.DictionaryData Meaning) {
		wbContent.requestFocus();
		
		if(Meaning.bEn)
			ShowEngMeaning(Meaning);
		else
			ShowFaMeaning(Meaning);
		
		// The button's tag mirrors the saved state as a Boolean, so click handlers can read the
		// current state from the view instead of querying the flash-card store again.
		if(MyFlashCard.IsSavedToFlashCard(Meaning.Word)){
			FavButton.setImageResource(R.drawable.ic_favorite);
			FavButton.setTag(true);
		}else{
			FavButton.setImageResource(R.drawable.ic_favorite_border);
			FavButton.setTag(false);
		}
	}
	
	
	/**
	 * Builds the English-headword page in a fixed order: title box with pronunciation links and
	 * usage badges, then the Persian meaning or a fallback, then the optional Persian, specialist,
	 * synonym and collocation sections, then the footer. The shortcut toolbar is collected
	 * alongside and spliced in at the end.
	 */
	private void ShowEngMeaning(DictionaryMan.DictionaryData Meaning){
        String Texthtml = GethtmlHeader();
        Texthtml += "<a name=\"Tg_TDictionary\"></a>";
        Texthtml += "<div class=\"DivBorder\" style=\"min-height: 100px;\">";
        Texthtml += "<img alt=\"\" src=\"ABF71D11.png\" style=\"float: right; width: 96px; height: 96px;\" />";
        Texthtml += "<p class=\"DivEnglishTitle\"><a href=\"zalmezo://word/" + Meaning.Word + "\" alt=\"\">" + Meaning.Word + "</a> ";
        
        //بخش تلفظ کلمه
        if(!Meaning.SoundLink.equals("")){
        	String[] Sounds = Meaning.SoundLink.split(";");
        	if(Sounds.length > 0){
				String usLinkResult = "<a href=\"zalmezo://play/MyHtmlMedHref\" title=\"تلفظ آمریکایی\"><img src=\"ABF71D15.png\" alt=\"تلفظ آمریکایی\" style=\"width: 40px; height: 20px; margin-left: 6px; margin-top: 2px;\" /></a>";
				String ukLinkResult = "<a href=\"zalmezo://play/MyHtmlMedHref\" title=\"تلفظ بریتانیایی\"><img src=\"ABF71D14.png\" alt=\"تلفظ بریتانیایی\" style=\"width: 40px; height: 20px; margin-left: 6px; margin-top: 2px;\" /></a>";
				Texthtml += "<br /><img src=\"ABF71D16.png\" alt=\"تلفظ آنلاین\" style=\"width: 55px; height: 20px; margin-left: 4px; margin-top: 2px;\" />";
				Texthtml += usLinkResult.replace("MyHtmlMedHref", Sounds[0] + ".mp3");
				if(Sounds.length > 1)
					Texthtml += ukLinkResult.replace("MyHtmlMedHref", Sounds[1] + ".mp3");
			}
		}
        String usLinkResult = "<a href=\"zalmezo://play/tts/us/MyHtmlMedHref\" title=\"تلفظ آمریکایی\"><img src=\"ABF71D15.png\" alt=\"تلفظ آمریکایی\" style=\"width: 40px; height: 20px; margin-left: 6px; margin-top: 2px;\" /></a>";
		String ukLinkResult = "<a href=\"zalmezo://play/tts/uk/MyHtmlMedHref\" title=\"تلفظ بریتانیایی\"><img src=\"ABF71D14.png\" alt=\"تلفظ بریتانیایی\" style=\"width: 40px; height: 20px; margin-left: 6px; margin-top: 2px;\" /></a>";
		Texthtml += "<br /><img src=\"ABF71D17.png\" alt=\"تلفظ آفلاین\" style=\"width: 55px; height: 20px; margin-left: 4px; margin-top: 2px;\" />";
		Texthtml += usLinkResult.replace("MyHtmlMedHref", Meaning.Word);
		Texthtml += ukLinkResult.replace("MyHtmlMedHref", Meaning.Word);
        Texthtml += " </p>";
        //نمایش وضعیت کلمه
		Texthtml += "<div class=\"DivEnglishUsage p-en\">";
		// One badge template whose placeholder colour 827717 is swapped per tag, so each badge
		// differs only in background colour and label.
		String htmlUsages = "<p style=\"background-color: #827717; padding: .2em 1em .2em .5em; margin: 0 0 1px 0; width: 130px;\">";
		String htmlUsagee = "</p>";
		// Each tag is one bit of Status tested through CheckBitStatus; independent tags can all
		// appear together, in the order written here.
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.Academic))
			Texthtml += htmlUsages.replace("827717", "2e7d32") + "ACADEMIC vocabulary" + htmlUsagee;
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.Informal))
			Texthtml += htmlUsages.replace("827717", "ad1457") + "INFORMAL vocabulary" + htmlUsagee;
		// S1, S2 and S3 are chained with else, so at most one SPEAKING badge appears even when
		// several of those bits are set; W1 to W3 below behave the same way for WRITING.
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.S1))
			Texthtml += htmlUsages.replace("827717", "9e9d24") + "SPEAKING vocabulary" + htmlUsagee;
		else if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.S2))
			Texthtml += htmlUsages.replace("827717", "9e9d24") + "SPEAKING vocabulary" + htmlUsagee;
		else if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.S3))
			Texthtml += htmlUsages.replace("827717", "9e9d24") + "SPEAKING vocabulary" + htmlUsagee;
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.W1))
			Texthtml += htmlUsages.replace("827717", "5d4037") + "WRITING vocabulary" + htmlUsagee;
		else if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.W2))
			Texthtml += htmlUsages.replace("827717", "5d4037") + "WRITING vocabulary" + htmlUsagee;
		else if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.W3))
			Texthtml += htmlUsages.replace("827717", "5d4037") + "WRITING vocabulary" + htmlUsagee;
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.Formal))
			Texthtml += htmlUsages.replace("827717", "311b92") + "FORMAL vocabulary" + htmlUsagee;
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.WToefl))
			Texthtml += htmlUsages.replace("827717", "c00000") + "TOEFL vocabulary" + htmlUsagee;
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.WIelts))
			Texthtml += htmlUsages.replace("827717", "2962ff") + "IELTS vocabulary" + htmlUsagee;
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.W1100))
			Texthtml += htmlUsages.replace("827717", "dd2c00") + "1100 vocabulary" + htmlUsagee;
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.WGRE))
			Texthtml += htmlUsages.replace("827717", "303f9f") + "GRE vocabulary" + htmlUsagee;
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.W504))
			Texthtml += htmlUsages.replace("827717", "e65100") + "504 vocabulary" + htmlUsagee;
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.Acronyms))
			Texthtml += htmlUsages.replace("827717", "f57f17") + "ACRONYM" + htmlUsagee;
		if(CheckBitStatus(Meaning.Status, DictionaryMan.WordStatus.Idioms))
			Texthtml += htmlUsages.replace("827717", "8e24aa") + "IDIOM" + htmlUsagee;
		Texthtml += "</div>";
        Texthtml += "<div style=\"clear: both;\"></div>";
        
        // Holds fallback content for the separate Persian Dictionary section further down; it
        // stays empty when the full or short Persian text is shown inline in the title box.
        String TranslationMeaning = "";
        if(!Meaning.PersianDictionary.equals("")){
        	// Puts ": " at the start of every b_strong paragraph and turns the custom Tg_block
        	// tags into spaced divs so the browser can lay them out.
        	String pStr = Meaning.PersianDictionary.replace("<p class=\"b_strong\">", "<p class=\"b_strong\">: ");
			Texthtml += "<div class=\"p-fa\" style=\"text-align: right; line-height: 1.5em;\">" + pStr.replace("<Tg_block>", "<div style=\"margin-bottom: .5em;\">").replace("</Tg_block>", "</div>") + "</div>";
		}else{
			// A short text of two characters or fewer counts as no meaning at all and sends the
			// code to the linked-words fallback below.
			if(Meaning.ShortPersianDictionary.length() > 2){
				// A short text containing <b> is treated as a nearest-match hint rather than a
				// meaning, so it goes into the Persian section with a lead-in sentence instead of
				// the title box.
				if(Meaning.ShortPersianDictionary.contains("<b>")){
					TranslationMeaning = " نزدیکترین واژه در فهرست لغات عبارتست از : ";

					String text = Meaning.ShortPersianDictionary;

					// Turns the bold word before ":</b> " into a lookup link. For "<b>cat:</b> x",
					// idx is 0 and idy is 6; substring(3) gives "cat:</b> x" and (0, 3) gives
					// "cat"; idy+6 skips the six characters of ":</b> ", leaving "x".
					int idx = text.indexOf("<b>");
					int idy = text.indexOf(":</b>" + " ");
					// If either marker is missing or out of order, the text is kept unchanged
					// apart from the paragraph wrapper.
					if(idx >= 0 && idy > idx) {
						String w = text.substring(idx + 3).substring(0,idy-idx-3);
						text = "<a class=\"b_strong3\" href=\"zalmezo://word/" + w + "\">" + w + " :</a> " + text.substring(idy+6);
					}

					TranslationMeaning += "<p style=\"color: #424242; margin: .5em 1em .5em 1em;\">" + text + "</p>";
				}else{
					String pStr = Meaning.ShortPersianDictionary.replace("<p class=\"b_strong\">", "<p class=\"b_strong\">: ");
					Texthtml += "<div class=\"p-fa\" style=\"text-align: right; line-height: 1.5em; color: #424242;\">" + pStr.replace("<Tg_block>", "<div style=\"margin-bottom: .5em;\">").replace("</Tg_block>", "</div>") + "</div>";
				}
			}else{
				// Splits a phrase into separate lookup links. Commas and apostrophes become spaces
				// and one round of double spaces is collapsed; "take, off" becomes "take off" and
				// then ["take", "off"]. A single-word entry never produces links.
				String[] myLinkWords = Meaning.Word.replace(',', ' ').replace("'", " ").replace("  ", " ").split(" ");
				String tLinkWords = "";
				if(myLinkWords.length > 1){
					for (String myLinkWord : myLinkWords) {
						// Skips words of two characters or fewer, anything with a slash, and the
						// words "the", "and" and "with", so short and filler words get no link.
						if (myLinkWord.length() > 2 && !myLinkWord.contains("/") && !myLinkWord.equals("the") && !myLinkWord.equals("and") && !myLinkWord.equals("with")) {
							tLinkWords += "<a href=\"zalmezo://word/" + myLinkWord + "\">" + myLinkWord + "</a> &nbsp; ";
						}
					}
				}
				// With at least one link the section lists the related lookups; with none it shows
				// a fixed not-found message that names the word.
				if(!tLinkWords.equals("")){
					TranslationMeaning = "\u0633\u0627\u06cc\u0631 \u062a\u0631\u06a9\u06cc\u0628\u0647\u0627\u06cc \u0648\u0627\u0698\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 :";
					TranslationMeaning += "<p style=\"margin: .5em 1em .5em 1em;\">" + tLinkWords + "</p>";
				}else{
					TranslationMeaning = "\u0645\u0639\u0646\u06cc \u0641\u0627\u0631\u0633\u06cc \u0648\u0627\u0698\u0647 <span class=\"p-en\">" + Meaning.Word + "</span> \u062f\u0631 \u067e\u0627\u06cc\u06af\u0627\u0647 \u062f\u0627\u062f\u0647 \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a. ";
					TranslationMeaning += "\u0633\u0627\u06cc\u0631 \u062a\u0631\u06a9\u06cc\u0628\u0647\u0627\u06cc \u0648\u0627\u0698\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u062c\u0633\u062a\u062c\u0648 \u0646\u0645\u0627\u06cc\u06cc\u062f.";
				}
			}
        }
        Texthtml += "</div>";
        
        String TgToolbar = "<div class=\"DivShortcut\">";
		TgToolbar += "<p style=\"padding: 0; margin:.4em; color: #263238; text-align: left; font-size: x-small;\">Shortcuts <span>▼</span></p>";
		TgToolbar += "<ul>";

		// Placeholder for the shortcut toolbar, which is only known once every optional section
		// has been seen; it is replaced near the end of the method.
		Texthtml += "TG_DIC_TOOLBAR";
        // The fallback Persian section gets no toolbar entry; only the specialist, synonym and
        // collocation sections add one.
        if(!TranslationMeaning.equals("") || !Meaning.SpecialPersianDictionary.equals("")){
        	if(!TranslationMeaning.equals("")){
				Texthtml += "<a name=\"Tg_PersianDictionary\"></a>";
				Texthtml += "<div class=\"DivLogo DivPersian\">Persian Dictionary</div>";
				Texthtml += "<div class=\"DivBorder\">";
				Texthtml += "<div class=\"p-fa\" style=\"text-align: right; line-height: 1.5em;\">" + TranslationMeaning.replace("<Tg_block>", "<div style=\"margin-bottom: .5em;\">").replace("</Tg_block>", "</div>") + "</div>";
				String signHtml1 = "<p class=\"DivSigned\" style=\"text-align: left; direction: ltr;\"> [ZalmeZo] Persian Dictionary <a class=\"s_link\" href=\"#Tg_TDictionary\">▲</a></p>";
				Texthtml += signHtml1 + "</div>";
			}
        	if(!Meaning.SpecialPersianDictionary.equals("")){
				TgToolbar += "<li><a href=\"#Tg_SpecialPersianDictionary\" title=\"Persian Dictionary\">● واژه نامه تخصصی</a></li>";
				Texthtml += "<a name=\"Tg_SpecialPersianDictionary\"></a>";
				Texthtml += "<div class=\"DivLogo DivSPersian\">Advanced Persian Dictionary</div>";
				String signHtml = "<p class=\"DivSigned\" style=\"text-align: left; direction: ltr; line-height: 1.5em;\"> [ZalmeZo] Persian Dictionary <a class=\"s_link\" href=\"#Tg_TDictionary\">▲</a></p>";
				// Tg_block tags are removed here instead of turned into divs, because the whole
				// text already sits inside one bordered div.
				Texthtml += "<div class=\"DivBorder p-fa\" style=\"text-align: right; line-height: 1.5em;\">" + Meaning.SpecialPersianDictionary.replace("<Tg_block>", "").replace("</Tg_block>", "") + signHtml + "</div>";
			}
		}
    	//بخش واژگان مترادف
        if(!Meaning.Synonyms.equals("")){
        	TgToolbar += "<li><a href=\"#Tg_Synonyms\" title=\"English Synonym Dictionary\">● واژگان مترادف</a></li>";
        	Texthtml += "<a name=\"Tg_Synonyms\"></a>";
        	Texthtml += "<div class=\"DivLogo DivSynonyms\">Synonyms</div>";
			String signHtml = "<p class=\"DivSigned\"> [ZalmeZo] English Synonym Dictionary <a class=\"s_link\" href=\"#Tg_TDictionary\">▲</a></p>";
			// Each Tg_block in the synonym data becomes its own bordered English box, and the
			// signature line is put into every box at its closing tag.
			Texthtml += Meaning.Synonyms.replace("<Tg_block>", "<div class=\"DivBorder p-en\">").replace("</Tg_block>", signHtml + "</div>");
		}
        
        if(!Meaning.PersianCollocations.equals("")){
			TgToolbar += "<li><a href=\"#Tg_PersianCollocations\" title=\"Persian Collocations Dictionary\">● کالوکیشن فارسی</a></li>";
			Texthtml += "<a name=\"Tg_PersianCollocations\"></a>";
        	Texthtml += "<div class=\"DivLogo DivCPersian\">Persian Collocations</div>";
			String signHtml = "<p class=\"DivSigned\" style=\"text-align: left; direction: ltr;\"> [ZalmeZo] Persian Collocations Dictionary <a class=\"s_link\" href=\"#Tg_TDictionary\">▲</a></p>";        	
        	// Every link in the collocation text gets the b_strong2 class so the stylesheet can
        	// style it.
        	Texthtml += "<div class=\"DivBorder p-fa\" style=\"text-align: right;\">" + Meaning.PersianCollocations.replace("<Tg_block>", "<div>").replace("</Tg_block>", "</div>").replace("<a ", "<a class=\"b_strong2\" ") + signHtml + "</div>";
		}
        
        Texthtml += GetCopyright();

        Texthtml += "</body>";
		Texthtml += "</html>";
		// Path rewriting runs after the page is complete, so images from the footer and from
		// dictionary data are covered too; it matches both quote styles and the alt-first form
		// used by the title image.
		Texthtml = Texthtml.replace("ABF71D15.css", sDataDir + "ABF71D15.css");
        Texthtml = Texthtml.replace("<img src=\"", "<img src=\"" + sDataDir);
        Texthtml = Texthtml.replace("<img alt=\"\" src='", "<img alt=\"\" src='" + sDataDir);		
		Texthtml = Texthtml.replace("<img alt=\"\" src=\"", "<img alt=\"\" src=\"" + sDataDir);
		// Runs after the path prefix, so it swaps only the file name and leaves the data-directory
		// prefix in place.
		Texthtml = Texthtml.replace("wDic.png", "ABE71D44.png");
		
		// The toolbar holds "<li>" only if a section added an entry; otherwise the placeholder is
		// removed, so an empty Shortcuts header never appears.
		if(TgToolbar.contains("<li>"))
			Texthtml = Texthtml.replace("TG_DIC_TOOLBAR", TgToolbar + "</ul></div>");
		else
			Texthtml = Texthtml.replace("TG_DIC_TOOLBAR", "");
		
		// Done last so that every div whose class begins with DivBorder, including those coming
		// from dictionary data, gets the DivLarge class.
		if(bLargeFontSize)
			Texthtml = Texthtml.replace("<div class=\"DivBorder", "<div class=\"DivBorder DivLarge");
		
		// The data directory as base URL lets relative links and anchors resolve against it; the
		// content is given as UTF-8 so the Persian text displays correctly.
		wbContent.loadDataWithBaseURL(sDataDir, Texthtml, "text/html", "UTF-8", null);
	}

	/**
	 * Tests the bit at the enum's value position. For value 3 the mask is 8; Status 10 (binary
	 * 1010) gives 8 & 10 = 8, so true. Java uses only the low five bits of an int shift count.
	 */
	public boolean CheckBitStatus(int Status, DictionaryMan.WordStatus wordStatus){
		return ((1 << wordStatus.value) & Status) != 0;
	}
	
	/**
	 * Builds the Persian-headword page: a title box with the image floated left, then optional
	 * English translation and English collocation sections, then the footer.
	 */
	private void ShowFaMeaning(DictionaryMan.DictionaryData Meaning){
        String Texthtml = GethtmlHeader();
        Texthtml += "<a name=\"Tg_TDictionary\"></a>";
        Texthtml += "<div class=\"DivBorder\" style=\"min-height: 100px;\">";
        Texthtml += "<img alt=\"\" src=\"ABF71D11.png\" style=\"float: left; width: 96px; height: 96px;\" />";
        Texthtml += "<p class=\"DivFarsiTitle\"><a href=\"zalmezo://word/" + Meaning.Word + "\" alt=\"\">" + Meaning.Word + "</a> ";
        
        // The span is opened and closed with nothing inside, so the title line carries only the
        // headword.
        Texthtml += "<span style=\"font-size: small; margin-right: 8px;\">";
		
		Texthtml += " </span></p>";
        Texthtml += "<div style=\"clear: both;\"></div>";
        Texthtml += "</div>";
        
        String TgToolbar = "<div class=\"DivShortcut\">";
		TgToolbar += "<p style=\"padding: 0; margin:.4em; color: #263238; text-align: left; font-size: x-small;\">Shortcuts <span>▼</span></p>";
		TgToolbar += "<ul>";

		Texthtml += "TG_DIC_TOOLBAR";
        if(!Meaning.PersianDictionary.equals("")){
        	TgToolbar += "<li><a href=\"#Tg_PersianDictionary\" title=\"Persian Dictionary\">● ترجمه انگلیسی</a></li>";
        	Texthtml += "<a name=\"Tg_PersianDictionary\"></a>";
        	Texthtml += "<div class=\"DivLogo DivEnglish\">English Dictionary</div>";
			String signHtml = "<p class=\"DivSigned\" style=\"text-align: left; direction: ltr; line-height: 1.5em;\"> [ZalmeZo] English Dictionary <a class=\"s_link\" href=\"#Tg_TDictionary\">▲</a></p>";        	
        	// Same ": " prefix and Tg_block handling as the English page, but the result sits in a
        	// bordered box with its own signature.
        	String pStr = Meaning.PersianDictionary.replace("<p class=\"b_strong\">", "<p class=\"b_strong\">: ");
        	Texthtml += "<div class=\"DivBorder p-fa\" style=\"text-align: right; line-height: 1.5em;\">" + pStr.replace("<Tg_block>", "<div>").replace("</Tg_block>", "</div>") + signHtml + "</div>";
		}
        if(!Meaning.PersianCollocations.equals("")){
			TgToolbar += "<li><a href=\"#Tg_PersianCollocations\" title=\"Persian Dictionary\">● کالوکیشن انگلیسی</a></li>";
			Texthtml += "<a name=\"Tg_PersianCollocations\"></a>";
        	Texthtml += "<div class=\"DivLogo DivEnglish\">English Collocations</div>";
			String signHtml = "<p class=\"DivSigned\" style=\"text-align: left; direction: ltr; line-height: 1.5em;\"> [ZalmeZo] English Collocations <a class=\"s_link\" href=\"#Tg_TDictionary\">▲</a></p>";        	
        	// Bold terms get the b_strong_fa class and links get b_strong3 for this page's
        	// styling.
        	String pStr = Meaning.PersianCollocations.replace("<strong class=\"b_strong\">", "<strong class=\"b_strong_fa\">");
        	// Puts a rule after every list item, then removes the one before </ol>, so rules only
        	// separate items; "<ol><li>a</li><li>b</li></ol>" becomes "<ol><li>a<hr
        	// /></li><li>b</li></ol>".
        	pStr = pStr.replace("<a ", "<a class=\"b_strong3\" ").replace("</li>", "<hr /></li>").replace("<hr /></li></ol>", "</li></ol>");
        	Texthtml += "<div class=\"DivBorder p-fa\" style=\"text-align: right;\">" + pStr.replace("<Tg_block>", "<div>").replace("</Tg_block>", "</div>") + signHtml + "</div>";
		}else
			TgToolbar = "";
		
        Texthtml += GetCopyright();

        Texthtml += "</body>";
		Texthtml += "</html>";
		
		// On this page the toolbar is substituted before the path rewrite; the toolbar has no
		// images, so the order does not change the output.
		if(TgToolbar.contains("<li>"))
			Texthtml = Texthtml.replace("TG_DIC_TOOLBAR", TgToolbar + "</ul></div>");
		else
			Texthtml = Texthtml.replace("TG_DIC_TOOLBAR", "");
		
		Texthtml = Texthtml.replace("ABF71D15.css", sDataDir + "ABF71D15.css");
        Texthtml = Texthtml.replace("<img src=\"", "<img src=\"" + sDataDir);
        Texthtml = Texthtml.replace("<img alt=\"\" src='", "<img alt=\"\" src='" + sDataDir);		
		Texthtml = Texthtml.replace("<img alt=\"\" src=\"", "<img alt=\"\" src=\"" + sDataDir);
		
		if(bLargeFontSize)
			Texthtml = Texthtml.replace("<div class=\"DivBorder", "<div class=\"DivBorder DivLarge");
		
		wbContent.loadDataWithBaseURL(sDataDir, Texthtml, "text/html", "UTF-8", null);
	}
	
	@SuppressWarnings("unused")
	private String GenerateInternalLinks(String text){
		List<String> aTitle = new ArrayList<String>();
		List<String> aLink = new ArrayList<String>();
		
		while(text != null){
			int idx = text.indexOf("<a name=\"a_");
			if(idx<0)
				break;
			
			// Skips the nine characters of <a name=" so the text starts at the a_ name; the name
			// runs up to the next quote followed by a space.
			text = text.substring(idx+9);
			
			idx = text.indexOf("\" ");
			if(idx<0)
				break;
			String t_a = text.substring(0, idx);
			
			// The title is searched after the name, so an anchor without a title ends the scan and
			// earlier pairs are kept.
			idx = text.indexOf("title=\"");
			if(idx<0)
				break;
			text = text.substring(idx+7);
			
			idx = text.indexOf("\"");
			if(idx<0)
				break;
			String t_t = text.substring(0, idx);
			
			aTitle.add(t_t);
			aLink.add(t_a);
		}
		
		String result = "";
		// One anchor alone gives an empty string; for two anchors a_x and a_y the result lists
		// #a_x with [1] and #a_y with [2].
		if(aLink.size() > 1)
			for(int i=0;i<aLink.size();i++)
				result += "<li><a href=\"#" + aLink.get(i) + "\">" + aTitle.get(i) + " <sup>[" + (i+1) + "]</sup></a></li> ";
		return result.trim();
	}
	
	/**
	 * Start screen showing the English-to-Persian and Persian-to-English word counts, then
	 * InAppResponse put in as raw HTML, then the short footer.
	 */
	public void ShowDefaultScreen(String InAppResponse, int iEn, int iFa){
		String Texthtml = GethtmlHeader();
		Texthtml += "<div style=\"text-align: center; width: 100%; padding: 38px 0 12px 0;\">";
		Texthtml += "<img src=\"ABE71D15.png\" style=\"width: 300px; height: 158;\" alt=\"آموزشگاه مجازی تحلیلگران\" />";
		Texthtml += "</div>";
		Texthtml += "<div class=\"p-fa\" style=\"color: #212121; text-align: center; font-size: small;\">لغت نامه جامع عمومی و تخصصی<br />";
		Texthtml += (iEn) + " واژه انگلیسی به فارسی<br />";
		Texthtml += (iFa) + " واژه فارسی به انگلیسی</div>";
		Texthtml += "<br />";
		
		Texthtml += InAppResponse;
		Texthtml += "<br /><br />";
		Texthtml += GetCopyrightLight();
		
		Texthtml += "</body>";
		Texthtml += "</html>";
		
        Texthtml = Texthtml.replace("ABF71D15.css", sDataDir + "ABF71D15.css");
        Texthtml = Texthtml.replace("<img src=\"", "<img src=\"" + sDataDir);
        Texthtml = Texthtml.replace("<img alt=\"\" src='", "<img alt=\"\" src='" + sDataDir);
        Texthtml = Texthtml.replace("<img alt=\"\" src=\"", "<img alt=\"\" src=\"" + sDataDir);
		
		wbContent.loadDataWithBaseURL(sDataDir, Texthtml, "text/html", "UTF-8", null);
	}
	
	/**
	 * Static page shown while data loads; it uses no entry data and no footer.
	 */
	public void ShowLoadingScreen(){
        String Texthtml = GethtmlHeader();
        Texthtml += "<div style=\"text-align: center; width: 100%; padding: 48px 0 48px 0;\">";
        Texthtml += "<img src=\"ABE71D15.png\" style=\"width: 250px; height: 132;\" alt=\"آموزشگاه مجازی تحلیلگران\" />";
        Texthtml += "</div>";
        Texthtml += "<p class=\"p-fa-bold\" style=\"text-align: center; font-size: x-large; color: #424242;\">";
        Texthtml += "در حال لود اطلاعات";
        Texthtml += "</p>";
        Texthtml += "<p class=\"p-fa\" style=\"text-align: center; font-size: large; color: #616161;\">";
        Texthtml += "لطفا کمی صبر کنید...";
        Texthtml += "</p>";
        Texthtml += "</body>";
		Texthtml += "</html>";

        Texthtml = Texthtml.replace("ABF71D15.css", sDataDir + "ABF71D15.css");
        Texthtml = Texthtml.replace("<img src=\"", "<img src=\"" + sDataDir);
        Texthtml = Texthtml.replace("<img alt=\"\" src='", "<img alt=\"\" src='" + sDataDir);
        Texthtml = Texthtml.replace("<img alt=\"\" src=\"", "<img alt=\"\" src=\"" + sDataDir);
		
		wbContent.loadDataWithBaseURL(sDataDir, Texthtml, "text/html", "UTF-8", null);
	}
	
	private String GetCopyright() {
		String Texthtml = "";
    	Texthtml += "<br /><div style=\"text-align: center; margin-top: 2em; direction: ltr;  border-top: 1px #dbdbdb solid;\">"; 		
    	Texthtml += "<div style=\"display: inline; white-space: nowrap;\">";

		Texthtml += "<a class=\"link-box-small link-box-small-adv1\" href=\"http://www.dictionary-academy.example\" title=\"\u0628\u0631\u0627\u06cc \u06cc\u0627\u062f\u06af\u06cc\u0631\u06cc \u0632\u0628\u0627\u0646 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc \u0622\u0645\u0627\u062f\u0647 \u0627\u06cc\u062f\u061f \u0627\u0632 \u0627\u06cc\u0646\u062c\u0627 \u0634\u0631\u0648\u0639 \u06a9\u0646\u06cc\u062f.\">";
		Texthtml += "<span>سایت آموزشگاه مجازی تحلیلگران</span>";
		Texthtml += "</a>";
    	Texthtml += "<a class=\"link-box-small link-box-small-adv2\" href=\"http://www.dictionary-academy.example/TChannel\" title=\"به کانال آموزشی ما در تلگرام بپیوندید و هر روز یک نکته جدید بیاموزید.\">";
		Texthtml += "<span>کانال آموزشگاه مجازی تحلیلگران</span>";
		Texthtml += "</a>";
		Texthtml += "</div> ";
    	Texthtml += "<div style=\"display: inline; white-space: nowrap;\">";

		Texthtml += "<a class=\"link-box-small link-box-small-adv3\" href=\"http://www.dictionary-academy.example/eTest\" title=\"در آزمون تعیین سطح تحلیلگران بصورت رایگان شرکت کنید و معلومات خود را بیازمایید.\">";
		Texthtml += "<span>آزمون تعیین سطح زبان انگلیسی</span>";
		Texthtml += "</a>";
    	Texthtml += "<a class=\"link-box-small link-box-small-adv4\" href=\"http://www.dictionary-academy.example/Course\" title=\"نرم افزارهای آموزشی تحلیلگران قابل نصب در رایانه و تلفن همراه را مشاهده نمایید.\">";
		Texthtml += "<span>نرم افزارهای آموزشی تحلیلگران</span>";
		Texthtml += "</a>";
    	Texthtml += "</div>";
    	Texthtml += "</div>";
    	Texthtml += "<div style=\"font-size: x-small; margin: 1em .5em 0 .5em; border-top: 1px #dbdbdb solid; border-bottom: 1px #dbdbdb solid; padding: .5em; color: #757575; min-height: 48px;\"><img alt=\"\" src=\"ABF71D10.png\" style=\"float: left; margin-right: 1em; width: 48px; height: 48px;\" /><p style=\"padding: 0 1em 0 1em;\"><span style=\"font-size: small;\">ZalmeZo TDictionary ver " + VersionCode + "</span><br />All rights reserved, Copyright \u00a9 Jane Roe 2001-2017.</p></div>";
		return Texthtml;
	}

	private String GetCopyrightLight() {
		String Texthtml = "<br /><div style=\"font-size: x-small; margin: 2em .5em 0 .5em; border-top: 1px #dbdbdb solid; border-bottom: 1px #dbdbdb solid; padding: .5em; color: #757575; min-height: 48px;\"><img alt=\"\" src=\"ABF71D10.png\" style=\"float: left; margin-right: 1em; width: 48px; height: 48px;\" /><p style=\"padding: 0 1em 0 1em;\"><span style=\"font-size: small;\">ZalmeZo TDictionary ver " + VersionCode + "</span><br />All rights reserved, Copyright \u00a9 Jane Roe 2001-2017.</p></div>";
		return Texthtml;
	}
	
	/**
	 * Opens html, head and body and leaves body open, so every caller must append the closing tags
	 * itself. The stylesheet href is relative and is only valid after the caller prefixes it with
	 * the data directory.
	 */
	private String GethtmlHeader(){
		String text = "<!DOCTYPE html> ";
		text += "<html xmlns=\"http://www.w3.org/1999/xhtml\"> ";
		text += "<head> ";
		text += "<meta charset=\"utf-8\" /> ";
		text += "<title>دیکشنری تحلیلگران</title>";
		text += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
		text += "<meta http-equiv=\"Content-Language\" content=\"fa\" />";
		text += "<link rel=\"stylesheet\" type=\"text/css\" href=\"ABF71D15.css\" media=\"all\"/>";
		text += "</head> <body> ";
		return text;
	}
	
	/**
	 * Help page built from an asset file read as UTF-8 text, followed by a fixed about box and the
	 * full footer.
	 */
	public void ShowHelp(Context context){
        String Texthtml = GethtmlHeader();
        Texthtml += "<a name=\"Tg_TDictionary\"></a>";
        Texthtml += "<div class=\"s_div\"></div>";
        Texthtml += "<div class=\"DivBorder\" style=\"min-height: 100px; text-align: right;\">";
        Texthtml += "<img alt=\"\" src=\"ABF71D11.png\" style=\"width: 96px; height: 96px;\" />";
        Texthtml += "<p class=\"DivEnglishTitle\" style=\"font-size: large; color: #546E7A;\">ZalmeZo TDictionary</p>";
        Texthtml += "<div style=\"clear: both;\"></div>";
        Texthtml += "</div>";
        Texthtml += "<div style=\"text-align: justify;\">";
        
        String TgToolbar = "<div class=\"DivShortcut\">";
		TgToolbar += "<p style=\"padding: 0; margin:.4em; color: #263238; text-align: left; font-size: x-small;\">Shortcuts <span>▼</span></p>";
		TgToolbar += "<ul>";

		// This page's toolbar never gains a list item, so the placeholder is always removed
		// further down.
		Texthtml += "TG_DIC_TOOLBAR";
		
		try{
        	// The asset is read as text whatever its file extension; lines are joined without
        	// newlines, so the file's HTML must not rely on line breaks.
        	InputStream streamopen = context.getAssets().open("data/res/ABE71D10.png");
        	BufferedReader Bufin = new BufferedReader(new InputStreamReader(streamopen, Charset.forName("UTF-8")));
        	// Removes a byte-order mark that would otherwise show as a stray character at the top
        	// of the page. An empty file makes readLine return null, the catch block handles the
        	// resulting exception, and no help text is added.
        	String line = Bufin.readLine().replace(String.valueOf('\uFEFF'), "");
	        Texthtml += line;
	        
	        while((line=Bufin.readLine()) != null)
	        	Texthtml += line;
	        	
			Bufin.close();
			streamopen.close();
        }catch(Exception e) {}
        
        Texthtml += "<div class=\"DivLogoFa\">درباره ...</div>";        
        Texthtml += " <div class=\"DivBorder p-fa\"><p>";
        Texthtml += "\u0643\u0644\u06cc\u0647 \u062d\u0642\u0648\u0642 \u0645\u0627\u062f\u06cc \u0648 \u0645\u0639\u0646\u0648\u06cc \u0627\u06cc\u0646 \u0627\u062b\u0631 \u0628\u0627 \u0627\u0633\u062a\u0646\u0627\u062f \u0628\u0647 \u0645\u0627\u062f\u0647 8 \u0642\u0627\u0646\u0648\u0646 \u062d\u0645\u0627\u06cc\u062a \u0627\u0632 \u067e\u062f\u06cc\u062f\u0622\u0648\u0631\u0646\u062f\u06af\u0627\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631\u0647\u0627\u06cc \u0631\u0627\u06cc\u0627\u0646\u0647 \u0627\u06cc \u0645\u0635\u0648\u0628 \u0645\u062c\u0644\u0633 \u0634\u0648\u0631\u0627\u06cc \u0627\u0633\u0644\u0627\u0645\u06cc \u0622\u06cc\u06cc\u0646 \u0646\u0627\u0645\u0647 \u0627\u062c\u0631\u0627\u06cc\u06cc \u0642\u0627\u0646\u0648\u0646 \u0645\u0630\u0643\u0648\u0631 \u060c \u0645\u062d\u0641\u0648\u0638 \u0628\u0648\u062f\u0647 \u0648 \u0647\u0631\u06af\u0648\u0646\u0647 \u062a\u0643\u062b\u06cc\u0631 \u0648 \u062a\u0648\u0632\u06cc\u0639 \u0622\u0646 \u0628\u062f\u0648\u0646 \u0627\u062e\u0630 \u0645\u062c\u0648\u0632 \u0643\u062a\u0628\u06cc \u0646\u0627\u0634\u0631 \u067e\u06cc\u06af\u0631\u062f \u0642\u0627\u0646\u0648\u0646\u06cc \u062f\u0627\u0631\u062f.";
        Texthtml += "</p><p style=\"text-align: right; font-size: small;\">";
        Texthtml += "\u0633\u0627\u06cc\u062a \u0627\u06cc\u0646\u062a\u0631\u0646\u062a: www.dictionary-academy.example";
        Texthtml += "<br />";
        Texthtml += "\u067e\u0633\u062a \u0627\u0644\u06a9\u062a\u0631\u0648\u0646\u06cc\u06a9: contact@dictionary-academy.example";
        Texthtml += "</p>";
        Texthtml += "</div>";
        
        Texthtml += "</div>";
        Texthtml += GetCopyright();
		Texthtml += "</body>";
		Texthtml += "</html>";
		
		// Runs after the asset text is added, so images referenced in the help file are also
		// pointed at the data directory.
		Texthtml = Texthtml.replace("ABF71D15.css", sDataDir + "ABF71D15.css");
		Texthtml = Texthtml.replace("<img src=\"", "<img src=\"" + sDataDir);
		Texthtml = Texthtml.replace("<img alt=\"\" src='", "<img alt=\"\" src='" + sDataDir);
		Texthtml = Texthtml.replace("<img alt=\"\" src=\"", "<img alt=\"\" src=\"" + sDataDir);

		if(TgToolbar.contains("<li>"))
			Texthtml = Texthtml.replace("TG_DIC_TOOLBAR", TgToolbar + "</ul></div>");
		else
			Texthtml = Texthtml.replace("TG_DIC_TOOLBAR", "");		

		wbContent.loadDataWithBaseURL(sDataDir, Texthtml, "text/html", "UTF-8", null);
	}
	
}
