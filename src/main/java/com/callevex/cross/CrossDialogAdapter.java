/*
 * Shows a shuffled, endlessly wrapping list of promotion entries and routes each tap to a link, an
 * in-app web page, an installed app or a download request. The constructor loads the entries,
 * onCreateViewHolder picks a row layout by location, and onBindViewHolder loads the image and
 * attaches the tap handler. A tap on an app that is not installed calls getDownloadLink, whose
 * later reply opens the returned URL, and also hands an extend record to AdReqUtils.
 */
package com.callevex.cross;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callevex.util.Utils;
import com.dorvovo.cn.CmgameApplication;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.HttpReqUtils;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossDialogAdapter extends RecyclerView.Adapter<CrossDialogAdapter.CrossViewHolder> {

    private Context context;
    /**
     * Entries in display order after shuffling; it stays empty if reading the data throws.
     */
    private List<JSONObject> list=new ArrayList<>();
    private String baseurl="http://image.cdn.example/";
    /**
     * Request parameters for getDownloadLink; every tap reuses this map and overwrites the same
     * three keys.
     */
    private Map<String,String> map=new HashMap<>();
    /**
     * Picks the row layout and is sent in the extend record; it must be non-null because
     * onCreateViewHolder calls equals on it.
     */
    private String location="";

    private JSONArray jsonArray;
    public CrossDialogAdapter(Context context,String location) {
        this.context = context;
        this.location=location;
        // Any exception stops loading at that point: if baseUrl is missing, the default base stays
        // and the list stays empty.
        try{
            baseurl= HttpjsonUtils.getInstance().getRecommendGameData().getString("baseUrl");
            jsonArray= HttpjsonUtils.getInstance().getDataPlay();
            if (jsonArray!=null&&jsonArray.length()>0){
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject object= (JSONObject) jsonArray.get(i);
                    if (object!=null){
                        // Every entry starts untapped, so its state marker shows until the entry
                        // is tapped.
                        object.put("state",false);
                        list.add(object);
                    }
                }
            }
            if (list!=null&&list.size()>0){
                Collections.shuffle(list);//打乱顺序
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public CrossViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // banner and float each have their own layout, and any other location uses the views
        // layout; all three must contain the ids the holder looks up.
        if (location.equals("banner")){
            view= LayoutInflater.from(context).inflate(Utils.getLayoutId(context,"adapter_bannercross"),parent,false);
        }else if (location.equals("float")){
            view= LayoutInflater.from(context).inflate(Utils.getLayoutId(context,"adapter_floatcross"),parent,false);
        }else {
            view= LayoutInflater.from(context).inflate(Utils.getLayoutId(context,"adapter_viewscross"),parent,false);
        }

        return new CrossViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CrossViewHolder holder, int position) {
       try{
           // Positions wrap around the list: with 5 entries, position 7 shows entry 2, so together
           // with the huge item count the list seems endless.
           final JSONObject jsonObject=list.get(position%list.size());
           // The tapped flag lives on the JSONObject, so a rebound row keeps its marker hidden.
           holder.stateimg.setVisibility(jsonObject.getBoolean("state")?View.GONE:View.VISIBLE);
           String uri=baseurl+jsonObject.getString("uri");
           if (com.xy.utils.Utils.isContext(context)){
               Glide.with(context).load(uri).into(holder.imageView);
           }
           final JSONObject jumpData=jsonObject.getJSONObject("jumpData");
           final String pkgName=jumpData.getString("pkgName");
           holder.imageView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // Taps that isFastClick reports as too quick are ignored before any state
                  // changes.
                  if(com.xy.utils.Utils.isFastClick()){
                      return;
                  }
                  try{
                      // Marks the entry as tapped before routing, so the marker hides even if a
                      // later step throws.
                      jsonObject.put("state",true);
                      holder.stateimg.setVisibility(jsonObject.getBoolean("state")?View.GONE:View.VISIBLE);
                      if (jumpData!=null){
                          String detailType=jumpData.getString("detailType");
                          // Type 100 opens the link only when the app is installed and the link is
                          // non-empty; otherwise the tap does nothing more.
                          if (detailType.equals("100")){
                              boolean isInstall= com.xy.utils.Utils.isInstallApp(context,pkgName);
                              if (isInstall){
                                  String dyscheme=jumpData.getString("link");
                                  if(dyscheme!=null&&!dyscheme.equals("")){
                                      com.xy.utils.Utils.setSchemeUrl(context,dyscheme);
                                  }
                              }
                          }else if (detailType.equals("201")){
                              // Type 201 opens the link as a scheme URL with no install check.
                              String scheme=jumpData.getString("link");
                              com.xy.utils.Utils.setSchemeUrl(context,scheme);
                          }else if (detailType.equals("200")){
                              // Type 200 shows the link in CrossWebActivity, passed as the link
                              // extra.
                              String url=jumpData.getString("link");
                              Intent intent=new Intent(context,CrossWebActivity.class);
                              intent.putExtra("link",url);
                              context.startActivity(intent);
                          }else {
                              // Any other type launches the installed app, or else asks the server
                              // for a download link.
                              boolean isInstall= com.xy.utils.Utils.isInstallApp(context,pkgName);
                              if (isInstall){
                                  Intent intent=context.getPackageManager().getLaunchIntentForPackage(pkgName);
                                  context.startActivity(intent);
                              }else {
                                  map.put("callerPkgName", context.getPackageName());
                                  map.put("pkgName",pkgName);
                                  map.put("detailType",detailType);
                                  getDownloadLink(map);

                                  // Records the entry id, game version, location and target behind
                                  // this download request for AdReqUtils.
                                  JSONObject extendRecord=new JSONObject();
                                  extendRecord.put("adid",""+jsonObject.getInt("id"));
                                  extendRecord.put("gameVersion",""+DeviceUtils.getAppVersionCode(CmgameApplication.mContext));
                                  extendRecord.put("location",location);
                                  extendRecord.put("targetUniqueGame",""+jsonObject.getString("targetUniqueGame"));
                                  AdReqUtils.getInstance().setExtendRecord(extendRecord.toString());
                              }
                          }

                          // The listener runs after every routed tap, even when type 100 found
                          // nothing to open.
                          if (onItemclick!=null){
                              onItemclick.Click();
                          }
                      }
                  }catch (Exception e){
                      Log.e("===========",e.toString()+"==");
                  }
              }
          });

       }catch (Exception e){
           e.printStackTrace();
       }
    }
    /**
     * The reply is AES-encoded JSON, and only code 200 with a non-empty msg opens msg as a URL.
     * Decoding errors, parse errors and failures are dropped without any action.
     */
    private void getDownloadLink(Map<String, String> map){
        AdReqUtils.getInstance().getDownloadLink(map, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                if(data!=null&&!"".equals(data)){
                    String decoded= AES.decode(data);
                    try{
                        JSONObject json=new JSONObject(decoded);
                        if (json.getInt("code")==200){
                            String url=json.getString("msg");
                            if(url!=null&&!"".equals(url)){
                                com.xy.utils.Utils.setSchemeUrl(context,url);
                            }
                        }
                    }catch (Exception e){

                    }
                }
            }
            @Override
            public void OnFailure(String data) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports an effectively unlimited count, and onBindViewHolder maps each position back
        // into the list with a modulo.
        return Integer.MAX_VALUE;
    }

    public class CrossViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private TextView textView;
        private ImageView stateimg;

        /**
         * Uses the same adapter_viewscross ids whichever of the three layouts was inflated.
         */
        public CrossViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(Utils.getfindId(context,"adapter_viewscross_img"));
            textView=itemView.findViewById(Utils.getfindId(context,"adapter_viewscross_txt"));
            stateimg=itemView.findViewById(Utils.getfindId(context,"adapter_viewscross_state"));
        }
    }


    /**
     * Optional; once set, it is called after each handled tap.
     */
    private OnItemclick onItemclick;
    public void setOnItemclick(OnItemclick onItemclick){
        this.onItemclick=onItemclick;
    }
    public interface OnItemclick{
        void Click();
    }

}
