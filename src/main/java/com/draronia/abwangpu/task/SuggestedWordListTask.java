/*
 * Background task that fetches a SuggestedWordList for a keyword within a city and type, passing
 * the three strings to HttpService unchanged and in the order given.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.SuggestedWordList;

public class SuggestedWordListTask extends AbstractTask<SuggestedWordList> {

    private String mCity;
    private String mKeyword;
    private String mType;

    public SuggestedWordListTask(TaskListener<SuggestedWordList> listener, String city,
            String keyword, String type) {
        super(listener);
        mCity = city;
        mKeyword = keyword;
        mType = type;
    }

    @Override
    protected SuggestedWordList doExecute() throws Exception {
        HttpService service = new HttpService();
        return service.getSuggestedWords(mCity, mKeyword,mType);
    }

}
