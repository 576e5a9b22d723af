// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

    private final ItemStack[] itens;
    private final String titulo;

    public Inventory(int tamanho, String titulo) {
        this.itens = new ItemStack[tamanho];
        this.titulo = titulo;
    }

    /** Stand-in only: the title given at creation. */
    public String getTitulo() { return titulo; }

    public int getSize() { return itens.length; }
    public ItemStack getItem(int slot) { return itens[slot]; }
    public void setItem(int slot, ItemStack item) { itens[slot] = item; }
    public ItemStack[] getContents() { return itens.clone(); }

    /** Removes every stack of that material. */
    public void remove(Material tipo) {
        for (int i = 0; i < itens.length; i++) {
            if (itens[i] != null && itens[i].getType() == tipo) itens[i] = null;
        }
    }

    /** Joins a stack of the same material, else takes the first free slot; gives back what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... novos) {
        HashMap<Integer, ItemStack> sobra = new HashMap<>();
        for (int n = 0; n < novos.length; n++) {
            ItemStack novo = novos[n];
            int livre = -1;
            boolean junto = false;
            for (int i = 0; i < itens.length && !junto; i++) {
                if (itens[i] == null) { if (livre < 0) livre = i; }
                else if (itens[i].getType() == novo.getType()) {
                    itens[i].setAmount(itens[i].getAmount() + novo.getAmount());
                    junto = true;
                }
            }
            if (junto) continue;
            if (livre >= 0) itens[livre] = novo;
            else sobra.put(n, novo);
        }
        return sobra;
    }
}
