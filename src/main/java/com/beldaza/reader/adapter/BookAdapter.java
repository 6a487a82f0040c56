package com.beldaza.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaza.reader.R;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.tasks.CoverBitmapTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementación de BaseAdapter para mostrar libros en Grid a modo de "store"
 */
public class BookAdapter extends BaseAdapter {
	/**
	 * Identificador de layout para items
	 */
	private static final int GRID_ITEM_LAYOUT = R.layout.fragment_store_gridview_item;
	private static final int PREMIUM_ITEM_LAYOUT = R.layout.fragment_store_gridview_premium_item;
	private static final int COVER_ANIM = R.anim.store_cover_anim;
	Context context;
	private int layoutRes;
	private boolean hidePriceIfUnavailable;
	private LayoutInflater inflater;
	private List books;
	/**
	 * Positions whose cover has been shown at least once; these skip the placeholder and the entry
	 * animation.
	 */
	private HashMap coverLoaded = new HashMap();
	/**
	 * Cover tasks still in flight, keyed by list position; cancelOutside trims it and the load
	 * callback removes entries.
	 */
	HashMap pendingTasks = new HashMap();
	/**
	 * A transparent placeholder, so the placeholder layout behind the image stays visible until a
	 * cover arrives.
	 */
	private Drawable placeholder = new ColorDrawable(Color.TRANSPARENT);
	private boolean animateCovers = true;

	/**
	 * Construye un nuevo BookAdapter
	 *
	 * @param context              el contexto donde mostrar el adapter
	 * @param layoutRes            el identificador de layout para los items
	 * @param hidePriceIfAvailable indica si se debe ocultar el precio si hay disponibilidad de la obra
	 */
	public BookAdapter(Context context, int layoutRes, boolean hidePriceIfAvailable) {
		this(context, layoutRes, hidePriceIfAvailable, true);
	}

	/**
	 * Construye un nuevo BookAdapter
	 *
	 * @param context              el contexto donde mostrar el adapter
	 * @param layoutRes            el identificador de layout para los items
	 * @param hidePriceIfAvailable indica si se debe ocultar el precio si hay disponibilidad de la obra
	 * @param animateCovers        indica si se debe animar los covers a la hora de mostrarse (por defecto a true)
	 */
	public BookAdapter(Context context, int layoutRes, boolean hidePriceIfAvailable, boolean animateCovers) {
		inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.context = context;
		this.layoutRes = layoutRes;
		// The stored flag hides the price when the book is available, whatever the field and
		// parameter names suggest.
		this.hidePriceIfUnavailable = hidePriceIfAvailable;
		this.animateCovers = animateCovers;
	}

	/**
	 * Construye un nuevo BookAdapter
	 *
	 * @param context   context donde mostrar el adapter
	 * @param isPremium indica si es premium o regular
	 */
	public BookAdapter(Context context, boolean isPremium) {
		// Premium items use their own layout, and in premium mode the price is also hidden for
		// available books.
		this(context, (isPremium ? PREMIUM_ITEM_LAYOUT : GRID_ITEM_LAYOUT), isPremium);
	}

	/**
	 * Construye un nuevo BookAdapter
	 *
	 * @param context       context donde mostrar el adapter
	 * @param isPremium     indica si es premium o regular
	 * @param animateCovers indica si se debe animar los covers a la hora de mostrarse
	 */
	public BookAdapter(Context context, boolean isPremium, boolean animateCovers) {
		this(context, (isPremium ? PREMIUM_ITEM_LAYOUT : GRID_ITEM_LAYOUT), isPremium, animateCovers);
	}

	@Override
	public int getCount() {
		// Before setItems is called, or after passing null, the grid is empty and no rows are
		// requested.
		return (books != null) ? books.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Book book = (Book) books.get(position);
		BookItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, null);
			holder = new BookItemHolder();
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.fragment_store_gridview_item_root);
			holder.wrapperLayout = (LinearLayout) convertView.findViewById(R.id.fragment_store_gridview_item_wrapper);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.fragment_store_gridview_item_cover_imageview);
			holder.priceText = (TextView) convertView.findViewById(R.id.fragment_store_gridview_item_price_textview);
			holder.coverAnim = AnimationUtils.loadAnimation(context, COVER_ANIM);
			holder.placeholderLayout = (RelativeLayout) convertView.findViewById(R.id.fragment_store_gridview_item_placeholder_cover_layout);
			// Only some item layouts include the placeholder block, so its title and author views
			// are looked up only when it exists.
			if (holder.placeholderLayout != null) {
				holder.placeholderTitle = (TextView) convertView.findViewById(R.id.fragment_store_gridview_item_placeholder_title);
				holder.placeholderAuthor = (TextView) convertView.findViewById(R.id.fragment_store_gridview_item_placeholder_author);
			}
			convertView.setTag(holder);
		} else {
			holder = (BookItemHolder) convertView.getTag();
		}
		ImageView coverImage = holder.coverImage;
		TextView priceText = holder.priceText;
		holder.position = position;

		// Cover por defecto. En transparente para que se vea o no el placeholder
		if (!coverLoaded.containsKey(position)) {
			coverImage.setImageDrawable(placeholder);

			if (holder.placeholderLayout != null) {
				holder.placeholderLayout.setVisibility(View.VISIBLE);
				holder.placeholderTitle.setText(book.getTitle());
				holder.placeholderAuthor.setText(book.joinAuthors(", "));
			}
		}
		if (priceText != null) {
			// si así se indicó y el libro está disponible lo ocultamos
			if (hidePriceIfUnavailable && book.isAvailable()) {
				priceText.setVisibility(View.GONE);
			} else {
				priceText.setVisibility(View.VISIBLE);
				// set precio
				if (Float.parseFloat(book.getStorePrice()) == 0.0f) {
					priceText.setText(context.getResources().getString(R.string.fragment_store_book_price_free));
				} else {
					priceText.setText(book.getFormattedStorePrice());
				}
			}
		}
		// cover? if not there start task
		if (book.getCover() != null) {
			applyCover(context, holder, book.getCover(), position);
		} else if (pendingTasks.get(holder.position) == null) {
			loadCover(book, holder, position);
		}
		// isbn
		holder.rootLayout.setContentDescription(book.getIsbn());
		// title
		holder.wrapperLayout.setContentDescription(book.getTitle());

		return convertView;
	}

	/**
	 * Aplica un bitmap de cover para el libro y el holder indicado
	 *
	 * @param context contexto donde actualizar el cover
	 * @param holder  el holder donde actualizar el cover
	 * @param cover   bitmap a aplicar
	 * @param pos     indica la posición
	 */
	final void applyCover(Context context, BookItemHolder holder, Bitmap cover, int pos) {
		// The placeholder block is hidden even if the bitmap is unusable, leaving just the
		// transparent image.
		if (holder.placeholderLayout != null) {
			holder.placeholderLayout.setVisibility(View.GONE);
		}
		// Recycled bitmaps cannot be drawn, so they are ignored.
		if (cover != null && !cover.isRecycled()) {
			//Si el bitmap del cover es válido obtiene el drawable de él y se aplica
			if (pos == holder.position) {
				// Obtiene el drawable del bitmap del cover
				BitmapDrawable coverDrawable = new BitmapDrawable(context.getResources(), cover);
				// Aplica el cover al imageview
				holder.coverImage.setImageDrawable(coverDrawable);
				// Animamos si es la primera vez
				boolean isNew = coverLoaded.containsKey(pos) ? false : true;
				// animate?
				if (isNew && animateCovers) {
					Animation anim = holder.coverAnim;
					holder.coverImage.startAnimation(anim);
				}
				// marcamos la posición como cargada
				coverLoaded.put(pos, true);
			}
		}
	}

	/**
	 * Carga asincrónicamente un bitmap de cover para el libro indicado
	 *
	 * @param book   libro para el que cargar el cover
	 * @param holder holder que contendrá el cover
	 */
	private void loadCover(Book book, BookItemHolder holder, int pos) {
		// tarea que carga el cover
		CoverBitmapTask task = new CoverBitmapTask(context, book, false, false, new CoverLoadCallback(this, holder, pos));
		// task en cola de espera
		pendingTasks.put(holder.position, task);
		task.runTask(new Void[0]);
	}

	public void setItems(List books) {
		this.books = books;
	}

	/**
	 * Cancela aquellos asynctasks cuya posición esté fuera del rango [first, first + last)
	 *
	 * @param first primer item visible
	 * @param last  número de items visibles a partir del primero
	 */
	public void cancelOutside(int first, int last) {
		// The iterator's remove is used so the map can be changed safely while it is being walked.
		Set<Map.Entry<Integer, CoverBitmapTask>> set = pendingTasks.entrySet();
		Iterator<Map.Entry<Integer, CoverBitmapTask>> i = set.iterator();
		while (i.hasNext()) {
			Map.Entry<Integer, CoverBitmapTask> me = i.next();
			int task = me.getKey();
			CoverBitmapTask v = me.getValue();
			if (task < first || task >= first + last) {
				// cancelamos el task
				v.cancelTask();
				// Quitamos de la lista pendientes
				i.remove();
			}
		}
	}

	public int getLayoutRes() {
		return layoutRes;
	}

}
