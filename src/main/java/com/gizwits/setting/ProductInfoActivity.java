package com.gizwits.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.CommonModule.GosDeploy;
import com.gizwits.utils.AssetsUtils;
import com.velrotro.wifidemo.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The product key/secret list of the config: Add keeps the typed pair, a tap on a row drops it.
 * Each change is saved into the config file and GosDeploy reloads it.
 */
public class ProductInfoActivity extends GosBaseActivity implements OnClickListener, OnItemClickListener {

    private EditText etProductKey;
    private EditText etProductSecret;
    private ArrayAdapter<String> adapter;
    private List<ConcurrentHashMap<String, String>> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);
        setActionBar(true, true, R.string.production_info);
        etProductKey = (EditText) findViewById(R.id.etProductKey);
        etProductSecret = (EditText) findViewById(R.id.etProductSecret);
        ListView lvProduct = (ListView) findViewById(R.id.lvProduct);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        lvProduct.setAdapter(adapter);
        lvProduct.setOnItemClickListener(this);
        findViewById(R.id.btnAddProduct).setOnClickListener(this);
        products = GosDeploy.appConfig_ProductInfoList();
        show();
    }

    private void show() {
        adapter.clear();
        for (Map<String, String> map : products) {
            adapter.add(map.get("productKey") + "\n" + map.get("productSecret"));
        }
    }

    @Override
    public void onClick(View v) {
        String key = etProductKey.getText().toString();
        String secret = etProductSecret.getText().toString();
        if (key.isEmpty() || secret.isEmpty()) {
            return;
        }
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("productKey", key);
        map.put("productSecret", secret);
        products.add(map);
        etProductKey.setText("");
        etProductSecret.setText("");
        save();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        products.remove(position);
        save();
    }

    private void save() {
        try {
            JSONArray list = new JSONArray();
            for (Map<String, String> map : products) {
                list.put(new JSONObject(map));
            }
            JSONObject config = new JSONObject(AssetsUtils.readFile());
            config.getJSONObject("appInfo").put("productInfo", list);
            AssetsUtils.saveFile(config.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        GosDeploy.readJSON();
        show();
    }
}
