/*
 * Turns chat message text into Android views. Blocks of the form [image]url[/image] become
 * ImageViews, loaded by Universal Image Loader, inside an optional layout. The remaining text is
 * split by RichTextParser into text, face and URL segments, which are assembled into a
 * SpannableStringBuilder with faces drawn as sized drawables. One shared instance reuses a single
 * segment list that each render method fills and then clears, so calls must not overlap. In
 * preview mode, text containing an image or audio file extension is replaced by a bracketed
 * placeholder string.
 */
package com.fenvovan.im.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.im.model.ContentType;
import com.fenvovan.im.model.EmojiManager;
import com.fenvovan.im.model.FaceInfo;
import com.fenvovan.im.model.TypedContent;
import com.utils.TextLinkParser;

import java.util.ArrayList;
import java.util.List;

public class MessageTextRenderer {
	/**
	 * Scratch list shared by all render calls. RichTextParser fills it, and each method clears it
	 * before returning.
	 */
	private List<TypedContent> segments;
	private EmojiManager faceRepository;
	/**
	 * Face sizes in pixels, read from dimension resources. renderText uses the full-size pair;
	 * showMessage and appendText use the small pair.
	 */
	private int faceWidth;
	private int faceHeight;
	private int smallFaceWidth;
	private int smallFaceHeight;

	/**
	 * Shows a placeholder while loading and an error image for empty or failed URIs, and caches on
	 * disk only.
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * Each extension matches as a substring anywhere in the text, not only at the end.
	 */
	private String[] imageExtensions;
	private String[] audioExtensions;


	/**
	 * Built eagerly when the class loads, so AppApplication and AppConfig must already be usable
	 * at that moment.
	 */
	private static MessageTextRenderer instance = new MessageTextRenderer();

	private MessageTextRenderer() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.im_image_default);
        builder.showImageForEmptyUri(R.drawable.im_image_load_error);
        builder.showImageOnFail(R.drawable.im_image_load_error);
        builder.resetViewBeforeLoading(false);
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);

        displayOptions = builder.build();
        
        imageExtensions = new String[]{".jpg", ".png", ".gif", ".jpeg"};
		audioExtensions = new String[]{".amr", ".aac"};

		Context context = AppApplication.getInstance();
		faceRepository = AppConfig.getInstance().getSettings().getEmojiManager();
		faceWidth = context.getResources().getDimensionPixelSize(R.dimen.cxFace);
		faceHeight = context.getResources().getDimensionPixelSize(R.dimen.cyFace);
		smallFaceWidth = context.getResources().getDimensionPixelSize(R.dimen.small_cxFace);
		smallFaceHeight = context.getResources().getDimensionPixelSize(R.dimen.small_cyFace);

		segments = new ArrayList<>();
	}

	public static MessageTextRenderer getInstance() {
		return instance;
	}

	/**
	 * Returns true if any audio extension occurs anywhere in text; for example, both "note.aac"
	 * and "x.amrz" match.
	 */
	private boolean containsAudioExtension(String text) {
		int len = audioExtensions.length;
		for (int i = 0; i < len; i++) {
			if (text.indexOf(audioExtensions[i]) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Renders a preview with small faces and no URL detection; useSmall decides whether media
	 * extensions turn into placeholders.
	 */
	public void showMessage(String text, TextView textView, LinearLayout imageLayout, boolean useSmall) {
		renderMessage(text, textView, imageLayout, smallFaceWidth, smallFaceHeight, useSmall, false);
	}

	/**
	 * With a layout, images go into the layout, and the text view is hidden only when at least one
	 * image was found; the text view still receives the parsed original text. Without a layout,
	 * each image block is first replaced by a placeholder string inside content, and that
	 * rewritten text is what gets parsed.
	 */
	public void renderMessage(String text, TextView textView, LinearLayout imageLayout, int faceWidth, int faceHeight, boolean useSmall, boolean hasLink) {
		SpannableStringBuilder builder;

		List<TypedContent> segments = this.segments;

		StringBuffer content = new StringBuffer(text);

		// extractImages rewrites content only when imageLayout is null; otherwise content keeps
		// the original text.
		boolean hasImage = extractImages(text, imageLayout, content);

		if (imageLayout != null) {
			if (hasImage) {
				textView.setVisibility(View.GONE);
				imageLayout.setVisibility(View.VISIBLE);
			} else {
				imageLayout.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
			}
		} else {
			text = content.toString();
		}

		RichTextParser.parseRichText(text, segments, hasLink);

		builder = buildSpannable(segments, faceWidth, faceHeight);

		if (useSmall) {
			// The check runs on the rendered text, and the image check comes first, so a message
			// that mentions both "a.jpg" and "b.amr" shows the photo placeholder.
			if (containsImageExtension(builder.toString())) {
				textView.setText(textView.getContext().getString(R.string.bracket_photo));
			} else if (containsAudioExtension(builder.toString())) {
				textView.setText(textView.getContext().getString(R.string.bracket_voice));
			} else {
				textView.setText(builder);
			}
		} else {
			textView.setText(builder);
		}

		// Without LinkMovementMethod, the URL spans would not respond to touches.
		if (hasLink) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

		// Clearing the list leaves the shared scratch list empty for the next call.
		segments.clear();
	}

	/**
	 * URL detection follows fullLink, and faces use the full-size dimensions. buildSpannable
	 * always passes true to TextLinkParser.toLinkText, whatever fullLink is.
	 */
	public SpannableStringBuilder renderText(String text, boolean fullLink) {
		SpannableStringBuilder builder;
		List<TypedContent> segments = this.segments;
		StringBuffer content = new StringBuffer(text);

		RichTextParser.parseRichText(text, segments, fullLink);

		builder = buildSpannable(segments, faceWidth, faceHeight);

		segments.clear();

		return builder;
	}

	/**
	 * Appends to the caller's builder and returns that same builder. hasLink decides whether URLs
	 * are detected, and fullLink is handed to toLinkText for each URL. Empty text adds nothing, so
	 * the builder comes back unchanged.
	 */
	public SpannableStringBuilder appendText(SpannableStringBuilder builder, String text, boolean hasLink, boolean fullLink) {
        List<TypedContent> segments = this.segments;

        StringBuffer content = new StringBuffer(text);

        RichTextParser.parseRichText(text, segments, hasLink);

        builder = appendSegments(builder, segments, smallFaceWidth, smallFaceHeight, fullLink);

        segments.clear();

        return builder;
    }
	
	private boolean containsImageExtension(String text) {
		int len = imageExtensions.length;
		for(int i = 0; i < len; i++) {
			if(text.indexOf(imageExtensions[i]) != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scans result for [image]...[/image] pairs and returns whether any pair was found. With no
	 * layout, each pair is replaced by the picture placeholder. With a layout, text before a pair
	 * becomes a TextView and the enclosed URL goes to an ImageView; for example,
	 * "hi[image]u[/image]ok" yields the TextView "hi", an ImageView loading "u" and the TextView
	 * "ok". An [image] with no closing tag stops the scan.
	 */
	public boolean extractImages(String text, LinearLayout imageLayout, StringBuffer result) {
		int textLen = text.length();
		// Earlier child views are removed, so the layout shows only this message's parts.
		if(imageLayout != null && imageLayout.getChildCount() > 0) {
			imageLayout.removeAllViews();
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		// Every text and image child gets the same top and bottom margin, and the shared params
		// align each child to the top right.
		int gap = (int) AppApplication.getInstance().getResources().getDimension(R.dimen.im_chat_pic_margin);
		layoutParams.topMargin = gap;
		layoutParams.bottomMargin = gap;

		int pos = 0;
		boolean hasImage = false;
		while (pos < textLen) {
			int startIndex = result.indexOf("[image]", pos);
			if(startIndex < 0) {
				break;
			}
			int endIndex = result.indexOf("[/image]", startIndex);
			if(endIndex < 0) {
				break;
			}

			if(imageLayout == null) {
				String dying = AppApplication.getInstance().getString(R.string.picture_by_string);
				result.replace(startIndex, endIndex + "[/image]".length(), dying);
				// The scan resumes after the inserted placeholder, so the placeholder is never
				// scanned again.
				pos = startIndex + dying.length();
			} else {
				if(startIndex > pos) {
					String segment = result.substring(pos, startIndex);
					TextView segmentText = createTextView(imageLayout.getContext());
					segmentText.setText(segment);
					imageLayout.addView(segmentText, layoutParams);
				}

				ImageView imageView = new ImageView(imageLayout.getContext());
				ImageLoader.getInstance().displayImage(result.substring(startIndex + "[image]".length(), endIndex), imageView, displayOptions);
				imageLayout.addView(imageView, layoutParams);
				pos = endIndex + "[/image]".length();
			}
			hasImage = true;
		}

		// Trailing text is added only when at least one image was found; with no image, the layout
		// stays empty and renderMessage hides it.
		if(imageLayout != null && hasImage && pos < textLen) {
			String segment = result.substring(pos);
			TextView segmentText = createTextView(imageLayout.getContext());
			segmentText.setText(segment);
			imageLayout.addView(segmentText, layoutParams);
		}

		return hasImage;
	}

	private TextView createTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setTextColor(context.getResources().getColor(R.color.black));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.middle_font));

		return textView;
	}

	/**
	 * Returns null for a null list and skips null entries. Text segments are appended as they are.
	 * A face segment stores its face code in size: the face is looked up by that code, drawn as an
	 * image span, and falls back to its name, or to nothing when the code is unknown. URL segments
	 * go through TextLinkParser.
	 */
	public SpannableStringBuilder buildSpannable(List<TypedContent> contents, int faceWidth, int faceHeight) {
		SpannableStringBuilder builder = null;
		if (contents == null) {
			return null;
		}
		builder = new SpannableStringBuilder();

		for(int i = 0; i < contents.size(); i++) {
			TypedContent content = contents.get(i);
			if(content == null) {
				continue;
			}

			ContentType contentType = content.contentType;
			if(contentType == ContentType.CONTENT_TYPE_TEXT) {
				builder.append(content.text);
			} else if(contentType == ContentType.CONTENT_TYPE_FACE) {
				FaceInfo faceInfo = faceRepository.findFaceByCode(content.size);
				SpannableString spanStr = createFaceSpan(AppApplication.getInstance(), faceInfo, faceWidth, faceHeight);
				if(spanStr != null) {
					builder.append(spanStr);
				} else {
					builder.append((faceInfo == null) ? "" : faceInfo.name);
				}
			} else if(contentType == ContentType.CONTENT_TYPE_URL) {
				builder.append(TextLinkParser.toLinkText(content.text, true));
			}
		}
		 return builder;
	}

	/**
	 * Handles segments the same way as buildSpannable, but appends to the given builder and passes
	 * fullLink through to toLinkText. A null list returns null instead of the builder.
	 */
	public SpannableStringBuilder appendSegments(SpannableStringBuilder builder, List<TypedContent> contents, int faceWidth, int faceHeight, boolean fullLink) {
        if (contents == null) {
            return null;
        }

        for (int i = 0; i < contents.size(); i++) {
            TypedContent content = contents.get(i);
            if (content == null) {
                continue;
            }

            ContentType contentType = content.contentType;
            if (contentType == ContentType.CONTENT_TYPE_TEXT) {
                builder.append(content.text);
            } else if (contentType == ContentType.CONTENT_TYPE_FACE) {
                FaceInfo faceInfo = faceRepository.findFaceByCode(content.size);
                SpannableString spanStr = createFaceSpan(AppApplication.getInstance(), faceInfo, faceWidth, faceHeight);
                if (spanStr != null) {
                    builder.append(spanStr);
                } else {
                    builder.append((faceInfo == null) ? "" : faceInfo.name);
                }
            } else if (contentType == ContentType.CONTENT_TYPE_URL) {
                builder.append(TextLinkParser.toLinkText(content.text, fullLink));
            }
        }
        return builder;
    }
	
	/**
	 * Returns null for a missing context or face. A face with a negative code or no drawable
	 * resource is shown as its plain name. Otherwise the text "[name]" is covered by one
	 * bottom-aligned ImageSpan sized width by height; for example, "smile" gives "[smile]" with
	 * the span over characters 0 to 7, so copying the text yields the bracketed name.
	 */
	public static SpannableString createFaceSpan(Context context, FaceInfo info, int width, int height) {
        if (context == null || info == null) {
            return null;
        }
		if(info.code < 0 || info.resId == 0) {
			return new SpannableString(info.name);
		}
		String expText = new StringBuffer().append("[").append(info.name).append("]").toString();
		Drawable drawable = context.getResources().getDrawable(info.resId);
		drawable.setBounds(0, 0, width, height);
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		SpannableString spanText = new SpannableString(expText);
		spanText.setSpan(span, 0, expText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanText;
	}
}
