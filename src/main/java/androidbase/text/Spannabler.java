/*
 * Turns text that carries simple anchor and image tags into a Spannable for a TextView. set()
 * decides whether the text needs parsing and hands it to getSpannable(). getSpannable() splits the
 * text on "<a", strips the tag markup while it builds plain text, and records an Index (start,
 * end, raw attributes) for each tag. It then applies click, style and image spans at those
 * positions. getString_withoutTag() strips the same tags without building spans. Every method is
 * synchronized on the single enum instance, so calls from different threads run one at a time.
 */
package androidbase.text;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidbase.log.LOG;

import java.util.ArrayList;

/**
 * タグ付き文字列をSpannableに変換してTextViewに設定する。<br>
 * ・setText()のかわりに、Spannabler.instance.set(v, text)を使う<br>
 * <br>
 * ■サポートするタグ<br>
 * <img src="drawable_name"><br>
 * <a href="https://...">link</a><br>
 * <a onclick="...">tap it</a><br>
 * <a style="...">style</a><br>
 * ・color<br>
 * ・background-color<br>
 * ・font-size (em, rem, px, %)<br>
 * ・font-style<br>
 * ・font-weight<br>
 * ・text-decoration<br>
 * <br>
 * 未サポートのタグはそのまま文字として残る。<br>
 */
public enum Spannabler {
	/**
	 * The single constant is the shared instance, and it is the monitor every synchronized method
	 * locks.
	 */
	instance;

	/**
	 * Callback for onclick anchors: it receives the raw onclick value, quotes included, when the
	 * context implements this interface.
	 */
	public interface OnClickListener {
		void onClick(View v, String onclickadd);
	}

	/*＋＋＋＋＋Start#Constant＋＋＋＋＋*/
	private static final String SPLITTER_FIRST = "<a";
	/**
	 * The position of this closing tag in an anchor's text marks where that anchor's span ends;
	 * the tag itself is removed from the output.
	 */
	private static final String SPLITTER_END = "</a>";
	/*＋＋＋＋＋End#Constant＋＋＋＋＋*/

	/*＋＋＋＋＋Start#PublicMethod＋＋＋＋＋*/
	public synchronized void set(View v, String tagTxt) {
		// Null or empty text, a view without a context, or a view that is not a TextView leaves
		// the view untouched.
		if (v != null && v.getContext() != null && tagTxt != null && !"".equals(tagTxt) && v instanceof TextView) {
			tagTxt = tagTxt.replaceAll("<br>", "\r\n");
			// Only text with both "<a" and "</a>", or an img tag with "src=" and ">", is parsed;
			// any other text is set as is, with entities left undecoded.
			if (
				(tagTxt.contains(SPLITTER_FIRST) && tagTxt.contains(SPLITTER_END))
					|| (tagTxt.contains("<img") && tagTxt.contains("src=") && tagTxt.contains(">"))
				) {
				// The view's current text size in pixels becomes the base for em and rem font
				// sizes.
				final Spannable s = this.getSpannable(tagTxt, ((TextView) v).getTextSize(), v);
				((TextView) v).setText(s);
			} else {
				((TextView) v).setText(tagTxt);
			}
		}
	}

	/**
	 * Example: "ab<a style=x>cd</a>ef" splits into "ab" and " style=x>cd</a>ef"; the attributes
	 * "style=x" give Index(2, 4), and the output text is "abcdef", so the span covers "cd".
	 */
	public synchronized Spannable getSpannable(String tagTxt, float baseFontSize, View v) {
		tagTxt = tagTxt.replaceAll("<br>", "\r\n");
		final ArrayList<Index> indexList = new ArrayList<>();

		/** "<a" で分割した文字列 */
		final String[] contentsArray = tagTxt.split(SPLITTER_FIRST);
		/** タグを除いた結果の文字列 */
		String noTagRsltTxt = contentsArray[0];

		/* root content */
		{
			// Images before the first anchor use offset 0, because this text starts the output
			// string.
			final IndexListAndResultText tmpIndexListNrslt = this.getImageIndexList(0, noTagRsltTxt);
			indexList.addAll(tmpIndexListNrslt.INDEX_LIST);
			noTagRsltTxt = tmpIndexListNrslt.RESULT_TEXT;
		}
		for (int anchorCount = 1; anchorCount < contentsArray.length; anchorCount++) {
			try {
				String content = contentsArray[anchorCount];

				// A piece with no ">" is appended as plain text, without the "<a" the split
				// removed.
				if (content.contains(">")) {
					String tagRawAttr = content.substring(0, content.indexOf(">"));
					String resultText = content.substring(content.indexOf(">") + 1, content.length());

					tagRawAttr = tagRawAttr.trim();
					// Entities are decoded only after the attributes are cut off, so an encoded
					// "&gt;" in the text cannot end the tag early.
					resultText = this.getReplacedString_toNormalChars(resultText);

					{
						final IndexListAndResultText tmpIndexListNrslt = this.getImageIndexList(noTagRsltTxt.length() - SPLITTER_END.length(), resultText);
						indexList.addAll(tmpIndexListNrslt.INDEX_LIST);
						resultText = tmpIndexListNrslt.RESULT_TEXT;
					}

					// Attribute text shorter than five characters gets no Index, but its text is
					// still added to the output.
					if (5 <= tagRawAttr.length()) {
						indexList.add(new Index(noTagRsltTxt.length(), noTagRsltTxt.length() + resultText.indexOf(SPLITTER_END), tagRawAttr));
					}
					// Every "</a>" in the piece is dropped, so the text after the closing tag
					// follows the anchor text directly.
					noTagRsltTxt = noTagRsltTxt.concat(resultText.replace(SPLITTER_END, ""));
				} else {
					noTagRsltTxt = noTagRsltTxt.concat(content);
				}
			} catch(IndexOutOfBoundsException e) {
				LOG.e(e);
				noTagRsltTxt = noTagRsltTxt.concat(contentsArray[anchorCount]);
			}
		}

		// The string is built only after every piece has been joined, so all Index positions refer
		// to this final text.
		final Spannable spannableableString = new SpannableString(noTagRsltTxt);

		// The click, style and image checks are independent, so one tag can receive several spans.
		for (Index idx : indexList) {

			// With a null view only style spans are applied, because the click and image handlers
			// both need the view's context.
			if (v != null && (idx.RAW_ATTRS.contains("href=") || idx.RAW_ATTRS.contains("onclick="))) {
				this.setSpannable_attrClick(spannableableString, idx, v);
			}

			if (idx.RAW_ATTRS.contains("style=")) {
				this.setSpannable_attrStyle(spannableableString, idx, baseFontSize);
			}

			if (idx.RAW_ATTRS.contains("src=")) {
				this.setSpannable_attrImage(spannableableString, idx, v);
			}
		}

		return spannableableString;
	}
	/*＋＋＋＋＋End#PublicMethod＋＋＋＋＋*/

	/*＋＋＋＋＋Start#InstanceMethod＋＋＋＋＋*/
	private synchronized String getReplacedString_toNormalChars(String resultTxt) {
		// "&amp;" is decoded after the other entities, so "&amp;lt;" becomes "&lt;" and not "<".
		return (resultTxt == null) ? "" : resultTxt
			.replaceAll("&lt;", "<")
			.replaceAll("&gt;", ">")
			.replaceAll("&quot;", "\"")
			.replaceAll("&amp;", "&")
			.replaceAll("&nbsp;", " ")
		;
	}

	/**
	 * Each img tag is replaced by one space that the image span will cover, and positions are
	 * shifted by anchorTagCorrectingValue. Example: "a<img src=x>b" at offset 0 gives Index(1, 2,
	 * "src=x") and the text "a b".
	 */
	private synchronized IndexListAndResultText getImageIndexList(int anchorTagCorrectingValue, String parentTagContentLimitedTxt) {
		final ArrayList<Index> indexList = new ArrayList<>();

		// This check looks for "src" without "=", unlike the checks in set() and
		// getString_withoutTag().
		if (parentTagContentLimitedTxt != null && parentTagContentLimitedTxt.contains("<img") && parentTagContentLimitedTxt.contains("src") && parentTagContentLimitedTxt.contains(">")) {
			final String[] contentsArray = parentTagContentLimitedTxt.split("<img");
			String noTagRsltTxt = contentsArray[0];
			for (int imageCount = 1; imageCount < contentsArray.length; imageCount++) {
				String content = contentsArray[imageCount];
				if (content.contains("src") && content.contains(">")) {
					String tagRawAttr = content.substring(0, content.indexOf(">"));
					// The leading space is the single character that the ImageSpan replaces.
					String resultText = " " + content.substring(content.indexOf(">") + 1, content.length());

					tagRawAttr = tagRawAttr.trim();
					resultText = this.getReplacedString_toNormalChars(resultText);

					if (5 <= tagRawAttr.length()) {// shortest: src=a
						indexList.add(new Index(anchorTagCorrectingValue + noTagRsltTxt.length(), anchorTagCorrectingValue + noTagRsltTxt.length() + 1, tagRawAttr)); // 画像は挿入したスペース1文字分
					}
					noTagRsltTxt = noTagRsltTxt.concat(resultText);

				} else {
					// A piece lacking "src" or ">" gets its "<img" back and stays as plain text.
					noTagRsltTxt = noTagRsltTxt.concat("<img".concat(contentsArray[imageCount]));
				}
			}
			return new IndexListAndResultText(indexList, noTagRsltTxt);

		} else {
			// Text without an image tag is returned unchanged, null included, with an empty index
			// list.
			return new IndexListAndResultText(indexList, parentTagContentLimitedTxt);
		}
	}

	/** <a href="" onclick=""> => LinkMovementMethod */
	private synchronized void setSpannable_attrClick(Spannable spannabler, Index idx, View v) {
		// Returns without adding a span if the Spannable, the index or the view is null, or the
		// view has no context.
		if (spannabler != null && idx != null && v != null && v.getContext() != null) {
			String href = "";

			if (idx.RAW_ATTRS.contains("href=")) {
				final int href_idx = idx.RAW_ATTRS.indexOf("href=");
				// When the attributes contain spaces they are split into tokens, and the last
				// token starting with "href" wins; otherwise everything after "href=" is taken.
				if (idx.RAW_ATTRS.contains(" ")) {
					for (String anc : idx.RAW_ATTRS.split(" ")) {
						anc = anc.trim();
						if (anc.startsWith("href")) {
							href = anc.substring("href=".length(), anc.length());
						}
					}
				} else {
					href = idx.RAW_ATTRS.substring(href_idx + "href=".length(), idx.RAW_ATTRS.length());
				}

				// After quotes are stripped, any value that is not http or https becomes empty, so
				// tapping it opens nothing.
				href = href.trim().replace("\"", "");
				if (!(href.toLowerCase().startsWith("http://"))
					&& !(href.toLowerCase().startsWith("https://"))) {
					href = "";
				}
			}

			String onclick = "";
			if (idx.RAW_ATTRS.contains("onclick=")) {
				// The onclick value is extracted the same way as href, but its quotes are kept.
				if (idx.RAW_ATTRS.contains(" ")) {
					for (String anc : idx.RAW_ATTRS.split(" ")) {
						anc = anc.trim();
						if (anc.startsWith("onclick=")) {
							onclick = anc.substring("onclick=".length(), anc.length());
						}
					}
				} else {
					final int onclick_idx = idx.RAW_ATTRS.indexOf("onclick=");
					onclick = idx.RAW_ATTRS.substring(onclick_idx + "onclick=".length(), idx.RAW_ATTRS.length());
				}
			}

			// The TextView needs LinkMovementMethod so that taps reach the ClickableSpan.
			if (v instanceof TextView) {
				((TextView) v).setMovementMethod(LinkMovementMethod.getInstance());
			}

			// These are final copies so the anonymous span can capture them.
			final String HREF = href;
			final String ONCLICK = onclick;
			spannabler.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					if ((HREF.toLowerCase().startsWith("http://"))
						|| (HREF.toLowerCase().startsWith("https://"))) {
						// The link opens through an ACTION_VIEW intent started from the view's
						// context.
						v.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(HREF)));
					}

					// Values of two characters or fewer, such as an empty pair of quotes, do not
					// trigger the listener.
					if (2 < ONCLICK.length()) {
						Log.d("ONCLICK", ONCLICK);
						if ((v != null) && (v.getContext() instanceof OnClickListener)) {
							((OnClickListener) textView.getContext()).onClick(v, ONCLICK);
						}
					}
				}

				// Because super is not called, the link keeps the surrounding text color and gets
				// no underline unless a style span adds one.
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(false);
				}
			}, idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** <img src="" width="" height=""/> => ImageSpan */
	private synchronized void setSpannable_attrImage(Spannable spannabler, Index idx, View v) {
		if (spannabler != null && idx != null && v != null && v.getContext() != null) {
			String src = "";
			int index = -1;
			// The "src=" token has its quotes stripped and is looked up as a drawable name in the
			// app's own package.
			for (String anc : idx.RAW_ATTRS.split(" ")) {
				// The token after "src=" has its double quotes removed before the drawable name is
				// looked up.
				if (anc.startsWith("src=")) { // "src=" を除いた名前でリソースを探す
					src = anc.replaceFirst("src=", "").replace("\"", "");
					index = v.getResources().getIdentifier(src, "drawable", v.getContext().getPackageName());
				} else if (anc.startsWith("width=")) {
					anc.replaceFirst("width=", "");
				} else if (anc.startsWith("height=")) {
					anc.replaceFirst("height=", "");
				}
			}

			// getIdentifier returns 0 when no drawable has that name, so an unknown name leaves
			// the inserted space plain.
			if (0 < index) {
				final Drawable drawable = v.getResources().getDrawable(index);
				// The bounds use the drawable's intrinsic size, so the image is drawn at its
				// natural dimensions.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				spannabler.setSpan(new ImageSpan(drawable), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/** <a style="color:#666466;font-size:14px;"> => style
	font-size: 14px;
	font-size: 1.125em;
	font-size: 150%; */
	private synchronized void setSpannable_attrStyle(Spannable spannabler, Index idx, float baseFontSize) {
		if (spannabler != null && idx != null) {
			final int style_idx = idx.RAW_ATTRS.indexOf("style=");
			String style = "";
			// As with href, the last space-separated token starting with "style=" supplies the
			// style text; without spaces, everything after "style=" is used.
			if (idx.RAW_ATTRS.contains(" ")) {
				for (String anc : idx.RAW_ATTRS.split(" ")) {
					if (anc.startsWith("style=")) {
						style = anc.substring("style=".length(), anc.length());
					}
				}
			} else {
				style = idx.RAW_ATTRS.substring(style_idx + "style=".length(), idx.RAW_ATTRS.length());
			}

			// Declarations are split on ";", and each declaration is split into key and value on
			// ":".
			final String style_arr[] = style.split(";");
			String fontStyle = "";
			String fontWeight = "";
			String textDeco = "";

			for (String ancStyle : style_arr) {
				final String style_content_arr[] = ancStyle.trim().split(":");
				// A value that Color.parseColor rejects throws; the error is logged and only that
				// declaration is skipped.
				if ("color".equals(style_content_arr[0])) {
					try {
						spannabler.setSpan(new ForegroundColorSpan(Color.parseColor(style_content_arr[1])), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						Log.e("", "", e);
					}
				}

				if ("font-size".equals(style_content_arr[0])) {
					try {
						// Example: "2rem" becomes "2r" once "em" is removed and "2" once "r" is
						// removed; with a base size of 28 the span is 56 px. A zero base skips to
						// the px and % branches.
						if ((0 != baseFontSize) && (style_content_arr[1].contains("em") || style_content_arr[1].contains("rem"))) {
							final float em = Float.parseFloat(style_content_arr[1].replaceAll("em", "").replaceAll("r", ""));
							spannabler.setSpan(new AbsoluteSizeSpan((int) (em * baseFontSize)), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else if (style_content_arr[1].contains("px")) {
							// The value is parsed as an integer, so "14.5px" throws and is logged.
							final int px = Integer.parseInt(style_content_arr[1].replaceAll("px", ""));
							spannabler.setSpan(new AbsoluteSizeSpan(px), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else if (style_content_arr[1].contains("%")) {
							final float percent = Float.parseFloat(style_content_arr[1].replaceAll("%", ""));
							// Example: "150%" becomes a relative size of 1.5.
							spannabler.setSpan(new RelativeSizeSpan(percent / 100), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} catch (Exception e) {
						Log.e("", "", e);
					}
				}

				if ("background-color".equals(style_content_arr[0])) {
					try {
						spannabler.setSpan(new BackgroundColorSpan(Color.parseColor(style_content_arr[1])), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						Log.e("", "", e);
					}
				}

				// Font style, font weight and decoration are collected here and applied after the
				// loop, so the last declaration of each wins and bold with italic merge into one
				// StyleSpan.
				if ("font-style".equals(style_content_arr[0])) {
					fontStyle = style_content_arr[1];
				}

				if ("font-weight".equals(style_content_arr[0])) {
					fontWeight = style_content_arr[1];
				}

				if ("text-decoration".equals(style_content_arr[0])) {
					textDeco = style_content_arr[1];
				}
			}

			// Only "line-through" and "underline" are recognised.
			if ("line-through".equals(textDeco)) {
				spannabler.setSpan(new StrikethroughSpan(), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if ("underline".equals(textDeco)) {
				spannabler.setSpan(new UnderlineSpan(), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if ("bold".equals(fontWeight) && "italic".equals(fontStyle)) {
				spannabler.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if ("bold".equals(fontWeight)) {
				spannabler.setSpan(new StyleSpan(Typeface.BOLD), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if ("italic".equals(fontStyle)) {
				spannabler.setSpan(new StyleSpan(Typeface.ITALIC), idx.START, idx.END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Example: "x<a href=h>y</a>" returns "xy". Text that fails the same tag test used by set() is
	 * returned unchanged, null and empty included.
	 */
	public synchronized String getString_withoutTag(String tagTxt) {
		if (tagTxt != null && !"".equals(tagTxt)) {
			if (
				(tagTxt.contains(SPLITTER_FIRST) && tagTxt.contains(SPLITTER_END))
					|| (tagTxt.contains("<img") && tagTxt.contains("src=") && tagTxt.contains(">"))
				) {

				// Entities are decoded before tags are removed, so an escaped "&lt;a" becomes a
				// real "<a" and is stripped too.
				tagTxt = this.getReplacedString_toNormalChars(tagTxt).replaceAll("<br>", "\r\n");

				String copyStr = tagTxt;
				while (true) {
					// Each pass removes the first "<a...>" and the first remaining "</a>", and the
					// loop stops when a pass changes nothing.
					copyStr = this.removeFirstTag(tagTxt);
					if (copyStr.equals(tagTxt)) {
						// Image tags are removed only after every anchor is gone, and they leave
						// nothing behind, unlike the space inserted by getSpannable().
						while (true) {
							copyStr = this.removeImgTag(tagTxt);
							if (copyStr.equals(tagTxt)) {
								break;
							} else {
								tagTxt = copyStr;
							}
						}
						break;
					} else {
						tagTxt = copyStr;
					}
				}
			}
		}

		return tagTxt;
	}

	private synchronized String removeFirstTag(String tagTxt) {
		final int startTagIndex = tagTxt.indexOf("<a");
		// When "<a" is absent, startTagIndex is -1 and the guard below returns the text unchanged.
		final int closeTagIndex = tagTxt.indexOf(">", startTagIndex);
		if (0 <= startTagIndex && 0 <= closeTagIndex) {
			tagTxt = tagTxt.substring(0, startTagIndex)
				.concat(tagTxt.substring(closeTagIndex + 1, tagTxt.length()))
				.replaceFirst("</a>", "")
			;
		}
		return tagTxt;
	}

	private synchronized String removeImgTag(String tagTxt) {
		// Text without all three markers is returned unchanged, which ends the caller's loop.
		if (tagTxt.contains("<img") && tagTxt.contains("src=") && tagTxt.contains(">")) {
			final int startTagIndex = tagTxt.indexOf("<img");
			final int closeTagIndex = tagTxt.indexOf(">", startTagIndex);
			if (0 <= startTagIndex && 0 <= closeTagIndex) {
				tagTxt = tagTxt.substring(0, startTagIndex)
					.concat(tagTxt.substring(closeTagIndex + 1, tagTxt.length()))
				;
			}
		}
		return tagTxt;
	}
	/*＋＋＋＋＋End#InstanceMethod＋＋＋＋＋*/

	/*＋＋＋＋＋Start#InnerClass＋＋＋＋＋*/
	private class Index {
		/**
		 * START is inclusive and END exclusive in the final text; RAW_ATTRS is the trimmed
		 * attribute text of the tag.
		 */
		final int    START;
		final int    END;
		final String RAW_ATTRS;

		private Index(int start, int end, String rawAttrs) {
			START = start;
			END = end;
			RAW_ATTRS = rawAttrs;
		}
	}

	/**
	 * Carries both results of getImageIndexList: the image indexes and the text with the img tags
	 * replaced.
	 */
	private class IndexListAndResultText {
		final ArrayList<Index> INDEX_LIST;
		final String           RESULT_TEXT;

		private IndexListAndResultText(ArrayList<Index> indexList, String resultTxt) {
			INDEX_LIST = indexList;
			RESULT_TEXT = resultTxt;
		}
	}
	/*＋＋＋＋＋End#InnerClass＋＋＋＋＋*/
}
