/*
 * Contract to release, page through an owner's works by nullable cursor, and toggle a work's like.
 */
package com.belnonia.changka.presenter;

import com.belnonia.changka.ui.fragment.MyWorkListFragment;

public interface MyWorkListPresenter {
    void release();

    void loadMyWorks(String ownerId, Long cursor, int pageNum, int pageSize);

    void changeLikeStatus(MyWorkListFragment.PageType pageType, boolean likeStatus, String wid, int position);
}
