/*
 * Tests a generic dependency graph. Nodes are added first, then edges between known nodes.
 * getOrederedList returns every node after the targets of its edges, or throws on a cycle. A node
 * with no incoming or outgoing edges gets null for that list, and clear empties the graph so it
 * can be used again.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

public class DependencyGraphTest {
    /**
     * JUnit makes a new instance for each test, so each test starts from an empty graph.
     */
    DependencyGraph<String> graph = new DependencyGraph<>();

    void add(String... nodes) {
        for (String node : nodes) {
            graph.addNode(node);
        }
    }

    @Test
    public void ordersEachNodeAfterItsEdgesAndAnswersIncomingEdges() {
        add("app", "ui", "core", "log");
        graph.addEdge("app", "ui");
        graph.addEdge("app", "core");
        graph.addEdge("ui", "core");
        graph.addEdge("core", "log");
        // An edge from a to b puts b first. app depends on ui and core, ui on core, and core on
        // log, so the order is fully fixed: log, core, ui, app.
        List<String> order = graph.getOrederedList();
        assertEquals(4, order.size());
        assertTrue(order.indexOf("log") < order.indexOf("core"));
        assertTrue(order.indexOf("core") < order.indexOf("ui"));
        assertTrue(order.indexOf("ui") < order.indexOf("app"));

        assertEquals(List.of("app", "ui"), graph.getIncomingEdgesList("core").stream().sorted().toList());
        assertTrue(graph.hasIncomingEdges("log"));
        assertFalse(graph.hasIncomingEdges("app"));
        assertNull(graph.getIncomingEdgesList("app"));
        assertNull(graph.getEdgeList("log"));
    }

    @Test
    public void refusesCyclesAndEdgesToUnknownNodesAndClears() {
        add("a", "b");
        try {
            // c was never added, so the edge is refused.
            graph.addEdge("a", "c");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        graph.addEdge("a", "b");
        graph.addEdge("b", "a");
        try {
            graph.getOrederedList();
            fail();
        } catch (RuntimeException expected) {
            assertEquals("This graph contains cyclic dependencies", expected.getMessage());
        }
        graph.clear();
        assertFalse(graph.contains("a"));
        assertTrue(graph.getOrederedList().isEmpty());
        // Lists handed back by clear are reused empty.
        add("x", "y");
        graph.addEdge("x", "y");
        assertEquals(List.of("y"), graph.getEdgeList("x"));
    }
}
