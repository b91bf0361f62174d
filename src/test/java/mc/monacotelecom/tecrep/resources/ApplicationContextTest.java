/*
 * Starts the full application context and checks that each candidate component in the process and
 * mapper packages exists as a bean. The only exception is a class whose first profile is "epic".
 * It also checks that the three named state machine configurations are StateMachineFactory beans.
 */
package mc.monacotelecom.tecrep.resources;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.Profile;
import org.springframework.statemachine.config.StateMachineFactory;

class ApplicationContextTest extends ApiTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void everyProcessBeanMapperAndStateMachineFactoryIsCreated() throws Exception {
        // The argument true keeps the default filters, which pick up classes marked with
        // @Component or its stereotypes.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(true);
        for (String pkg : new String[] {"mc.monacotelecom.tecrep.resources.process", "mc.monacotelecom.tecrep.resources.mapper"}) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(pkg)) {
                Class<?> type = Class.forName(candidate.getBeanClassName());
                Profile profile = type.getAnnotation(Profile.class);
                // Only the first profile value is checked, so a class with "epic" second is still
                // required to have a bean.
                if (profile == null || !profile.value()[0].equals("epic")) {
                    assertThat(context.getBeanNamesForType(type)).as(type.getName()).isNotEmpty();
                }
            }
        }
        for (String factory : new String[] {"numberStateMachineConfiguration", "ipAddressStateMachineConfiguration", "rangeNumberMachineConfiguration"}) {
            // getBean throws when the name is missing, failing the test before the type check.
            assertThat(context.getBean(factory)).isInstanceOf(StateMachineFactory.class);
        }
    }
}
