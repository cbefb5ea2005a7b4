/*
 * Holds the draggable grid bound by annotation from the square-button row layout.
 */
package com.taltador.ui.main;

import com.taltador.R;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.util.DraggableGridView;

public class MainDragSquareViewHolder {
	@ViewAnnotation(id = R.id.main_muti_square_drawggablegridview)
	DraggableGridView draggableGridView;
}
