/*
 * Fills one row of the library list with a Book, reusing row views through a BookViewHolder kept
 * in the row's tag. getView builds or recovers the holder, records the row position and hands off
 * to bindView. bindView gives the row one look from the book's state, checked in a fixed order:
 * offline, new publication, downloaded, downloading, filed, and any other book. Every book that is
 * not offline then gets its cover, title, author, read percentage and badge text, with cover
 * loading shared through the inherited coverLoaded, pendingTasks, applyCover and loadCover. The
 * sample and subscription icons are set last for every state.
 */
package com.beldaza.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldaza.reader.R;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.NetworkUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
 * Estrategia para mostrar libros en vista Grid (Librería)
 */
public class BookListAdapter extends BookCoverAdapter {
	/** instancia única de LayoutInflater */
	private LayoutInflater inflater;
	/** días de alerta por caducidad */
	private static int alertDays = 0;

	/**
	 * Construye un nuevo BookListAdapter
	 *
	 * @param context contexto donde mostrar la lista
	 */
	public BookListAdapter(Context context) {
		// The inflater is fetched once here and reused for every new row in getView.
		inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// bindView reads resources, the isIBiblio flag and network state through this context.
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item at position must be a Book, or this cast throws ClassCastException.
		Book book = (Book) items.get(position);
		BookViewHolder holder;
		// Only a fresh row pays for inflating and for the findViewById lookups. A recycled row
		// hands back the holder stored in its tag by setTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_library_listview_item, null);
			holder = new BookViewHolder();
			holder.contentLayout = convertView.findViewById(R.id.fragment_library_listview_item_linearlayout);
			holder.plusIcon = (ImageView) convertView.findViewById(R.id.fragment_library_listview_item_plusicon_imageview);
			holder.sampleIcon = (ImageView) convertView.findViewById(R.id.fragment_library_gridview_item_sample_imageview);
			holder.premiumIcon = (ImageView) convertView.findViewById(R.id.fragment_library_gridview_item_premium_imageview);
			holder.hintText = (TextView) convertView.findViewById(R.id.fragment_library_listview_item_hint_textview);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.fragment_library_listview_item_cover_imageview);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.fragment_library_listview_item_title_textview);
			holder.priceText = (TextView) convertView.findViewById(R.id.fragment_library_listview_item_author_textview);
			holder.badgeText = (TextView) convertView.findViewById(R.id.fragment_library_listview_item_bookstatus_textview);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.fragment_library_listview_item_bookstatus_imageview);
			// The isIBiblio boolean resource picks which of the layout's two progress bars and
			// percentage texts the holder drives. The other pair is never touched by bindView.
			if (context.getResources().getBoolean(R.bool.isIBiblio)) {
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.fragment_library_listview_item_ebiblio_progressbar);
				holder.ratingText = (TextView) convertView.findViewById(R.id.fragment_library_listview_item_percentage_ebiblio_textview);
			} else {
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.fragment_library_listview_item_progressbar);
				holder.ratingText = (TextView) convertView.findViewById(R.id.fragment_library_listview_item_percentage_textview);
			}
			holder.badgeIcon = (ImageView) convertView.findViewById(R.id.fragment_library_listview_item_ebiblio_daysleft_imageview);
			holder.footerText = (TextView) convertView.findViewById(R.id.fragment_library_listview_item_daysleft_ebiblio_textview);
			convertView.setTag(holder);
		} else {
			holder = (BookViewHolder) convertView.getTag();
		}
		// This is reset on every bind because a recycled holder still carries its previous row's
		// position. bindView checks pendingTasks by this value before starting a cover load.
		holder.position = position;
		bindView(position, holder, book);
		return convertView;
	}

	@Override
	public void bindView(int position, BookViewHolder holder, Book book) {
		// Recycled rows keep whatever visibility the last book left. So the row is made visible
		// again, and the expiry footer and its icon are hidden, before any branch runs. Only the
		// downloaded branch in the isIBiblio build shows the footer and icon again.
		holder.contentLayout.setVisibility(View.VISIBLE);
		holder.footerText.setVisibility(View.GONE);
		holder.badgeIcon.setVisibility(View.GONE);
		// Only the first state that matches is used. A book that is offline and also downloaded
		// gets only the offline look.
		if (book.isOffline()) {
			holder.contentLayout.setBackgroundResource(R.drawable.contenedor_libros_horizontal);
			holder.plusIcon.setVisibility(View.VISIBLE);
			holder.hintText.setText(context.getResources().getString(R.string.fragment_library_gridview_item_plusicon_hint));
			holder.hintText.setVisibility(View.VISIBLE);
			holder.coverImage.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.ratingText.setVisibility(View.INVISIBLE);
			holder.subtitleText.setVisibility(View.GONE);
			holder.priceText.setVisibility(View.GONE);
			holder.subtitleText.setVisibility(View.GONE);
			holder.badgeText.setVisibility(View.GONE);
			//Si no hay red, ocultamos el item y despintamos el icono
			if (!NetworkUtil.isNetworkAvailable(context)) {
				// With no network, the offline row is hidden entirely rather than offering its
				// hint.
				holder.contentLayout.setVisibility(View.GONE);
				holder.plusIcon.setVisibility(View.GONE);
				holder.hintText.setVisibility(View.GONE);
			}
		} else if (book.isNewPublication()) {
			holder.coverImage.setVisibility(View.VISIBLE);
			holder.contentLayout.setBackgroundResource(R.drawable.contenedor_biblioteca);
			holder.plusIcon.setVisibility(View.GONE);
			holder.hintText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.ratingText.setVisibility(View.INVISIBLE);
			holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_preventa));
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.badgeText.setVisibility(View.VISIBLE);
		} else if (book.isDownloaded()) {
			holder.contentLayout.setBackgroundResource(R.drawable.contenedor_biblioteca);
			holder.plusIcon.setVisibility(View.GONE);
			holder.hintText.setVisibility(View.GONE);
			holder.coverImage.setVisibility(View.VISIBLE);
			holder.ratingText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			// The primary progress is the reading percentage, so getProgressPercent is expected in
			// 0 to 100. The secondary progress is cleared because a row recycled from a
			// downloading book used it.
			holder.progressBar.setMax(100);
			holder.progressBar.setSecondaryProgress(0);
			holder.progressBar.setProgress(book.getProgressPercent());
			holder.statusIcon.setVisibility(View.GONE);
			holder.badgeText.setVisibility(View.GONE);
			if (context.getResources().getBoolean(R.bool.isIBiblio) && !book.isSample()) {
				// The remaining loan days are shown with a D suffix, for example 12 becomes "12D".
				holder.footerText.setText(book.getDaysUntilExpiry() + "D");
				holder.badgeIcon.setVisibility(View.VISIBLE);
				holder.footerText.setVisibility(View.VISIBLE);
				// alertDays is static and 0, so only a negative count takes the alarm look. For
				// example, -1 < 0 gives the alarm background, calendar icon and white author and
				// percentage text, while 0 or 3 take the else branch.
				if (book.getDaysUntilExpiry() < alertDays) {
					holder.contentLayout.setBackgroundResource(R.drawable.contenedor_biblioteca_alarma);
					holder.badgeIcon.setImageResource(R.drawable.ic_calendar_alrma);
					holder.footerText.setTextColor(context.getResources().getColor(R.color.txt_alert));
					holder.priceText.setTextColor(Color.WHITE);
					holder.ratingText.setTextColor(Color.WHITE);
				} else {
					// A recycled row may still have an expired loan's alert look.
					holder.badgeIcon.setImageDrawable(null);
					holder.footerText.setTextColor(Color.BLACK);
					holder.priceText.setTextColor(Color.BLACK);
					holder.ratingText.setTextColor(Color.BLACK);
				}
			}
		} else if (book.isDownloading()) { // Está "En descarga"
			holder.contentLayout.setBackgroundResource(R.drawable.contenedor_biblioteca);
			holder.plusIcon.setVisibility(View.GONE);
			holder.hintText.setVisibility(View.GONE);
			holder.coverImage.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setMax(100); // 100% siempre
			holder.progressBar.setProgress(0); // Siempre 0
			// The download's points go into the secondary layer, set against the same maximum of
			// 100.
			holder.progressBar.setSecondaryProgress(book.getProgressPoints());
			holder.statusIcon.setVisibility(View.GONE);
			holder.badgeText.setVisibility(View.GONE);
		} else if (book.isFiled()) { // Está "Archivado"
			holder.coverImage.setVisibility(View.VISIBLE);
			holder.contentLayout.setBackgroundResource(R.drawable.contenedor_biblioteca);
			holder.plusIcon.setVisibility(View.GONE);
			holder.hintText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.ratingText.setVisibility(View.INVISIBLE);
			// INVISIBLE keeps these views' space in the row, unlike GONE, so filed rows keep the
			// same layout height.
			holder.statusIcon.setVisibility(View.INVISIBLE);
			holder.badgeText.setVisibility(View.INVISIBLE);
		} else { // Cualquier otro caso
			holder.coverImage.setVisibility(View.VISIBLE);
			holder.contentLayout.setBackgroundResource(R.drawable.contenedor_biblioteca);
			// The author text is reset to black here because a recycled row may still have the
			// alarm branch's white text.
			holder.priceText.setTextColor(Color.BLACK);
			holder.plusIcon.setVisibility(View.GONE);
			holder.hintText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.ratingText.setVisibility(View.INVISIBLE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_descargar_lista));
			holder.badgeText.setVisibility(View.VISIBLE);
			holder.footerText.setVisibility(View.GONE);
			holder.badgeIcon.setVisibility(View.GONE);
		}
		// This shared tail runs for every state except offline, so offline rows never get a cover,
		// title or badge text.
		if (!book.isOffline()) {
			// The placeholder stays until coverLoaded has an entry for this position, so a
			// recycled row does not briefly show the previous book's cover.
			if (!coverLoaded.containsKey(position)) {
				holder.coverImage.setImageDrawable(placeholder);
			}
			// A cover already present on the book is applied directly. Otherwise a load starts
			// only if no task is pending for this holder's position, so repeated binds of the same
			// row do not start duplicate loads.
			if (book.getCover() != null) {
				applyCover(context, holder, book.getCover(), position);
			} else if (pendingTasks.get(holder.position) == null) {
				loadCover(book, holder, position);
			}
			holder.subtitleText.setText(book.getTitle());
			holder.priceText.setText(book.getAuthor());
			holder.subtitleText.setVisibility(View.VISIBLE);
			holder.priceText.setVisibility(View.VISIBLE);
			// The percentage is scaled to a fraction and formatted with the default locale's
			// percent format. For example, 42 becomes 0.42 and then "42%" in an English locale,
			// which is inserted into the read-percent string resource.
			holder.ratingText.setText(String.format(context.getResources().getString(R.string.fragment_library_read_percent), NumberFormat.getPercentInstance().format(book.getProgressPercent() / 100f)));
			// The sample text wins over the preorder text when a book is both a sample and a new
			// publication.
			if (book.isSample()) {
				holder.badgeText.setText(context.getResources().getString(R.string.fragment_library_listview_item_download_sample_text));
			} else if (book.isNewPublication()) {
				// The publish date is formatted as day/month/year, for example 05/03/2021, and
				// inserted into the preorder string.
				holder.badgeText.setText(String.format(context.getResources().getString(R.string.fragment_library_listview_item_preorder_text), new SimpleDateFormat("dd/MM/yyyy").format(book.getPublishDate())));
			} else {
				holder.badgeText.setText(context.getResources().getString(R.string.fragment_library_listview_item_download_text));
			}
		}
		// These two icons are set after the state branches, so they apply to offline rows too.
		if (book.isSample()) {
			holder.sampleIcon.setVisibility(View.VISIBLE);
		} else {
			holder.sampleIcon.setVisibility(View.GONE);
		}
		if (book.isSubscription()) {
			holder.premiumIcon.setVisibility(View.VISIBLE);
		} else {
			holder.premiumIcon.setVisibility(View.GONE);
		}
	}
}
