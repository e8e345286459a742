/*
 * Keeps a directed graph in a SimpleArrayMap from each node to the list of nodes it depends on, or
 * null, and orders all nodes dependencies-first by depth-first search. Every node must be added
 * with addNode before addEdge can link it. Edge lists are borrowed from a pool and returned on
 * clear. getOrederedList reuses one result list and one marker set, so each call overwrites the
 * list returned before.
 */
package app.graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

public final class DependencyGraph<T> {
   /**
    * Holds up to 10 cleared lists for reuse.
    */
   public final Pools.Pool<ArrayList<T>> listPool = new Pools.SimplePool<>(10);
   /**
    * A null value marks a node with no outgoing edges.
    */
   public final SimpleArrayMap<T, ArrayList<T>> edges = new SimpleArrayMap<>();
   public final ArrayList<T> orderedList = new ArrayList<>();
   public final HashSet<T> visiting = new HashSet<>();

   // Clears an edge list and hands it back to the pool.
   public final void releaseList(ArrayList<T> list) {
      list.clear();
      this.listPool.release(list);
   }

   // Depth-first visit that appends a node after all of its dependencies; a node met again while still being visited means a cycle.
   public final void dfs(T node, ArrayList<T> result, HashSet<T> tmpMarked) {
      // Nodes already placed are skipped, so a shared dependency appears once. For example, with
      // A→[B] and B→[C], visiting A yields C, B, A.
      if (!result.contains(node)) {
         if (!tmpMarked.contains(node)) {
            tmpMarked.add(node);
            ArrayList<T> targets = this.edges.get(node);
            if (targets != null) {
               int size = targets.size();

               for(int i = 0; i < size; ++i) {
                  this.dfs(targets.get(i), result, tmpMarked);
               }
            }

            tmpMarked.remove(node);
            result.add(node);
         } else {
            throw new RuntimeException("This graph contains cyclic dependencies");
         }
      }
   }

   public final ArrayList<T> getEmptyList() {
      ArrayList<T> list = this.listPool.acquire();
      if (list == null) {
         list = new ArrayList<>();
      }

      return list;
   }

   /**
    * Records that node depends on incomingEdge. The list is created lazily, and duplicate edges
    * are kept.
    */
   public void addEdge(T node, T incomingEdge) {
      if (this.edges.containsKey(node) && this.edges.containsKey(incomingEdge)) {
         ArrayList<T> list = this.edges.get(node);
         if (list == null) {
            list = this.getEmptyList();
            this.edges.put(node, list);
         }

         list.add(incomingEdge);
      } else {
         throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
      }
   }

   public void addNode(T node) {
      if (!this.edges.containsKey(node)) {
         this.edges.put(node, null);
      }

   }

   public void clear() {
      // Lists go back to the pool before the map is cleared. Beyond the pool's 10 slots, extra
      // lists are simply not kept.
      int size = this.edges.size();

      for(int i = 0; i < size; ++i) {
         ArrayList<T> list = this.edges.valueAt(i);
         if (list != null) {
            this.releaseList(list);
         }
      }

      this.edges.clear();
   }

   public boolean contains(T node) {
      return this.edges.containsKey(node);
   }

   public List getEdgeList(T node) {
      // Returns the live list held in the map, or null for a node without edges or an unknown
      // node.
      return this.edges.get(node);
   }

   /**
    * Collects every node whose edge list contains node. Returns null rather than an empty list
    * when there are none.
    */
   public List<T> getIncomingEdgesList(T node) {
      int size = this.edges.size();
      ArrayList<T> result = null;

      for(int i = 0; i < size; ++i) {
         ArrayList<T> targets = this.edges.valueAt(i);
         if (targets != null && targets.contains(node)) {
            if (result == null) {
               result = new ArrayList<>();
            }

            result.add(this.edges.keyAt(i));
         }
      }

      return result;
   }

   public ArrayList<T> getOrederedList() {
      // After a cycle exception, stale markers may remain, so both collections are cleared at the
      // start of each call.
      this.orderedList.clear();
      this.visiting.clear();
      int size = this.edges.size();

      for(int i = 0; i < size; ++i) {
         this.dfs(this.edges.keyAt(i), this.orderedList, this.visiting);
      }

      return this.orderedList;
   }

   /**
    * True as soon as any node lists node among its edges.
    */
   public boolean hasIncomingEdges(T node) {
      int size = this.edges.size();

      for(int i = 0; i < size; ++i) {
         ArrayList<T> targets = this.edges.valueAt(i);
         if (targets != null && targets.contains(node)) {
            return true;
         }
      }

      return false;
   }
}
