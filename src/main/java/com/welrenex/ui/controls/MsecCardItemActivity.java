/*
 * An AppCompatActivity base that keeps a list of CardItem objects and a CardItemListener for
 * callers to read and set, and can refresh every card in the list.
 */
package com.welrenex.ui.controls;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.welrenex.listeners.CardItemListener;

import java.util.ArrayList;
import java.util.List;

public class MsecCardItemActivity extends AppCompatActivity
{

    private List<CardItem> cards = new ArrayList<CardItem>();
    private CardItemListener listener;

    /************************************************************************************************
     * GETTERS AND SETTERS
     ************************************************************************************************/

    public List<CardItem> getCards() {
        return cards;
    }

    public CardItemListener getListener() {
        return listener;
    }

    /** Refreshes every card */
    public void refreshCards()
    {
        try
        {
            // setCards may store null, so a null list is skipped; an exception from any card ends
            // the loop there and is logged, leaving later cards unrefreshed.
            if (this.cards != null)
            {
                for (CardItem item : cards) {
                    item.refresh();
                }
            }
        }catch (Exception ex)
        {
            Crashlytics.logException(ex);
        }
    }

    public void setCards(List<CardItem> cards) {
        this.cards = cards;
    }

    public void setListener(CardItemListener listener) {
        this.listener = listener;
    }
}
