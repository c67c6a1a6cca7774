/*
 * Starts one local Ignite node and checks that an SQL query on an indexed field finds cached
 * processes for two record types: the cache-package type by commonName and the userstore type by
 * subject. Each type gets its own cache holding two entries. A query for "alice" must return
 * exactly the matching object, and a query for "carol" must return nothing.
 */
package at.prilara.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import at.prilara.binding.cache.BindingProcessDTO;
import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.ignite.Ignition;
import org.apache.ignite.cache.query.SqlFieldsQuery;
import org.apache.ignite.configuration.CacheConfiguration;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.ignite.spi.discovery.tcp.TcpDiscoverySpi;
import org.apache.ignite.spi.discovery.tcp.ipfinder.vm.TcpDiscoveryVmIpFinder;
import org.junit.jupiter.api.Test;

class IgniteSqlLookupTest {

    @Test
    void findsProcessesByTheirIndexedField() {
        // Discovery is limited to loopback ports 47500 to 47509, so the node only looks for peers
        // on this machine, and its work files go under target.
        IgniteConfiguration config = new IgniteConfiguration().setLocalHost("127.0.0.1")
                .setWorkDirectory(new File("target/ignite").getAbsolutePath())
                .setDiscoverySpi(new TcpDiscoverySpi().setIpFinder(
                        new TcpDiscoveryVmIpFinder().setAddresses(List.of("127.0.0.1:47500..47509"))));
        // Try-with-resources stops the node after both lookups, even when an assertion throws.
        try (Ignite ignite = Ignition.start(config)) {
            BindingProcessDTO.State state = BindingProcessDTO.State.Empty;
            lookUp(ignite, "select _val from BindingProcessDTO where commonName = ?",
                    new BindingProcessDTO(state, "alice", "app", "Android", "url"),
                    new BindingProcessDTO(state, "bob", "app", "Android", "url"));
            // Both classes have the simple name BindingProcessDTO, so the userstore one is written
            // fully qualified.
            var older = at.prilara.binding.userstore.BindingProcessDTO.State.Empty;
            lookUp(ignite, "select _val from BindingProcessDTO where subject = ?",
                    new at.prilara.binding.userstore.BindingProcessDTO(older, "alice", "app", "Android"),
                    new at.prilara.binding.userstore.BindingProcessDTO(older, "bob", "app", "Android"));
        }
    }

    /**
     * Each call must pass objects of one type whose package differs from any earlier call on the
     * same node, because createCache fails if the cache name already exists.
     */
    private static void lookUp(Ignite ignite, String sql, Object alice, Object bob) {
        // Registering the value class as an indexed type creates an SQL table named after its
        // simple name, which is why both queries select from BindingProcessDTO.
        IgniteCache<String, Object> cache = ignite.createCache(
                new CacheConfiguration<String, Object>(alice.getClass().getPackageName())
                        .setIndexedTypes(String.class, alice.getClass()));
        cache.put("1", alice);
        cache.put("2", bob);
        // getAll returns one list of fields per matching row, and "_val" is the single field
        // holding the whole value, so one hit looks like [[alice]].
        assertEquals(List.of(List.of(alice)), cache.query(new SqlFieldsQuery(sql).setArgs("alice")).getAll());
        assertEquals(List.of(), cache.query(new SqlFieldsQuery(sql).setArgs("carol")).getAll());
    }
}
