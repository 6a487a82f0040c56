/*
 * One step of the animation loop: while the indicator runs, it requests a redraw and posts itself
 * again after getDelay(); once the indicator stops, the chain ends.
 */
package com.beldaza.reader.core.view.shared;

class IndicatorTicker implements Runnable {

    final IndicatorAnimation indicator;

    IndicatorTicker(IndicatorAnimation indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (indicator.running) {
            indicator.view.invalidate();
            indicator.scheduleTick();
        }
    }

}
